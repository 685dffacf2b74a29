/**
 * 日月出没计算器
 * <p>
 * AlmanacData.computeRiseSet 在每次计算前设置观测地与时刻参数：经度东经为正，角度为弧度，ΔT 以日计。
 * computeSun/computeMoon 求出给定时刻（相对 J2000 的世界时日数）天体的当地时角，以及天体到达
 * 各地平高度时的时角。
 */
public final class RiseSetCalculator
{
    public RiseSetResult[] sunCache;
    public EphemerisCache moonEphemerisCache;
    public double longitude;
    public double latitude;
    public double deltaT;
    /**
     * Used both to rotate ecliptic coordinates to equatorial ones and to turn nutation in
     * longitude into the equation of the equinoxes in hourAngle.
     */
    public double obliquity;

    /**
     * Degrees to radians (π/180).
     */
    private static final double RAD = 0.017453292519943295;

    // 最近一次算出的赤经、赤纬
    private double ra;
    private double dec;

    /**
     * mode：0 只求时角；1 日出没（-50′）；2 民用晨昏（-6°）；3 航海晨昏（-12°）；4 天文晨昏（-18°）；10 以上四种
     */
    public void computeSun( double jd, double mode, RiseSetResult r )
    {
        // Adds ΔT to turn the UT day count into TT, then divides by 36525 to get Julian centuries
        // from J2000.
        double t = ( jd + deltaT ) / 36525.0;
        // The Sun's ecliptic latitude is taken as 0.
        toEquatorial( AstronomyCalc.sunEclipticLongitude( t, 10 ), 0.0 );
        // hourAngle and angleAtAltitude read ra and dec, so toEquatorial must run first. Each call
        // overwrites both.
        r.hourAngle = hourAngle( jd, t );
        // Each mode fills only its own angle field and mode 10 fills all four. Fields for the
        // other modes keep whatever they held before.
        if ( mode == 1 || mode == 10 ) r.sunRiseAngle = angleAtAltitude( -50.0 / 60.0 * RAD );
        if ( mode == 2 || mode == 10 ) r.civilAngle = angleAtAltitude( -6.0 * RAD );
        if ( mode == 3 || mode == 10 ) r.nauticalAngle = angleAtAltitude( -12.0 * RAD );
        if ( mode == 4 || mode == 10 ) r.astronomicalAngle = angleAtAltitude( -18.0 * RAD );
    }

    /**
     * mode：0 只求时角；1 同时求月出没的时角（计入地平视差、视半径与大气折射）
     */
    public void computeMoon( double jd, double mode, RiseSetResult r )
    {
        double t = ( jd + deltaT ) / 36525.0;
        // The Moon's longitude is series 0 plus nutation; its latitude is series 1. Both sum 20
        // terms.
        toEquatorial( AstronomyCalc.sumPeriodicTerms( 0, t, 20 ) + NutationTerms.correction( t ),
            AstronomyCalc.sumPeriodicTerms( 1, t, 20 ) );
        r.hourAngle = hourAngle( jd, t );
        if ( mode == 1 )
        {
            // 6378.14 km is the Earth's equatorial radius, so series 2 serves as the distance in
            // km, and asin(radius/distance) gives the horizontal parallax.
            double parallax = MathUtil.asin( 6378.14 / AstronomyCalc.sumPeriodicTerms( 2, t, 10 ) );
            // Example: a parallax of 57′ gives a target altitude of about 41.5′ - 34′ = 7.5′.
            r.moonRiseAngle = angleAtAltitude( 0.7275 * parallax - 34.0 / 60.0 * RAD );
        }
    }

    // 黄道坐标 -> 赤道坐标
    private void toEquatorial( double lon, double lat )
    {
        double x = Math.cos( lat ) * Math.cos( lon );
        double y = Math.cos( lat ) * Math.sin( lon ) * Math.cos( obliquity )
            - Math.sin( lat ) * Math.sin( obliquity );
        double z = Math.cos( lat ) * Math.sin( lon ) * Math.sin( obliquity )
            + Math.sin( lat ) * Math.cos( obliquity );
        dec = MathUtil.asin( z );
        // acos gives ra in [0, π]. Negating it when y < 0 picks the other half, so ra lies in [-π,
        // π].
        ra = MathUtil.acos( x / Math.sqrt( x * x + y * y ) );
        if ( y < 0 ) ra = -ra;
    }

    // 当地视恒星时减赤经，归算到 [-π, π)
    private double hourAngle( double jd, double t )
    {
        // Earth rotation angle in turns, 0.7790572732640 + 1.00273781191135448·jd. The integer
        // part of jd is dropped from the 1·jd term because it only adds whole turns.
        double turns = 0.7790572732640 + 0.00273781191135448 * jd + ( jd - Math.floor( jd ) );
        // Adds the precession polynomial (in arcseconds) and Δψ·cos ε to reach apparent sidereal
        // time in radians.
        double sidereal = 2 * Math.PI * turns
            + ( 0.014506 + 4612.15739966 * t + 1.39667721 * t * t ) / 206264.80624709636
            + NutationTerms.correction( t ) * Math.cos( obliquity );
        return MathUtil.normalizeAngle( sidereal + longitude - ra );
    }

    // 到达地平高度 h 时的时角；达不到时为 π
    private double angleAtAltitude( double h )
    {
        // Solves sin h = sin φ sin δ + cos φ cos δ cos H for cos H.
        double c = ( Math.sin( h ) - Math.sin( latitude ) * Math.sin( dec ) )
            / ( Math.cos( latitude ) * Math.cos( dec ) );
        // |c| ≥ 1 means the body stays on one side of altitude h all day. π marks that case.
        if ( c <= -1.0 || c >= 1.0 ) return Math.PI;
        return MathUtil.acos( c );
    }
}
