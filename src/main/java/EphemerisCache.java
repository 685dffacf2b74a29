/**
 * 月亮星历的缓存位置（RiseSetCalculator.moonEphemerisCache）；每次计算都重新取月亮位置，不需保存内容
 */
public final class EphemerisCache
{
}
