/**
 * 真节气查算器
 */
public final class AstronomyCalc
{
    
    /**
     * 按表中的系数求级数和，maxTerms 小于 0 时取全部项。
     */
    public static double sumVsopTerms(int planet, int coordinate, double t,
        int maxTerms)
    {
        // Only the first series table is read. table[0] is the final divisor, and table[1] through
        // table[7] are value offsets where six term groups start and end, so group j spans from
        // table[j+1] up to table[j+2].
        final double[] table = SeriesTables.terms[0];
        
        double a = 0.0;
        double b = 1.0;
        // Length of group 0 in values; the term limits of the other groups are scaled against it.
        double firstGroupLength = table[2] - table[1];
        
        t /= 10D;//由于传递的是儒略世纪，而运算需要的是千年，所以须除以10
        
        // b is t to the power j. The update clause also runs after continue, so an empty group
        // still advances the power.
        for (int j = 0; j < 6; j++, b *= t)
        {
            double groupSum = 0.0D;
            
            double groupStart = table[j + 1];
            double groupEnd = table[j + 2];
            double groupLength = groupEnd - groupStart;
            
            if (groupLength == 0.0D)
            {
                continue;
            }
            
            double limit;
            
            if (maxTerms < 0)
            {
                limit = groupEnd;
            }
            else
            {
                // Gives each group the share of its length that maxTerms is of group 0, counted in
                // values (three per term) and rounded. E.g. group 0 of 30 values, group j of 15,
                // maxTerms 4: floor(4*3*15/30+0.5) = 6, plus 3 below, gives three terms.
                limit = MathUtil.floor(maxTerms * 3 * groupLength / firstGroupLength + 0.5D) + groupStart;
                
                // Groups for higher powers get one extra term, and the cap below keeps the loop
                // inside the group.
                if (j != 0)
                {
                    limit += 3;
                }
                
                if (limit > groupEnd)
                {
                    limit = groupEnd;
                }
            }
            
            int l = MathUtil.floor(groupStart);
            
            // Each term is three values and adds amplitude·cos(phase + frequency·t). A limit that
            // is not on a term boundary still admits the term that starts before it.
            for (; l < limit; l += 3)
            {
                groupSum += table[l] * Math.cos(table[l + 1] + t * table[l + 2]);
            }
            
            
            a += (groupSum * b);
        }
        
        
        a /= table[0];
        
        double t2 = t * t;
        
        // Added after the divide. The polynomial is in arcseconds, converted to radians by
        // 206264.80624709636, and it uses millennia because t was already divided by 10.
        a += (-0.0728D - 2.7702D * t - 1.1019D * t2 - 0.0996D * (t2 * t)) /
            206264.80624709636D;
        
        return a;
    }
    
    public static double sumPeriodicTerms(int planet, double t, int maxTerms)
    {
        // Unlike sumVsopTerms, the table is chosen by planet and t is used in centuries as passed.
        final double[][] table = PlanetTables.tables[planet];
        double a = 0.0;
        double b = 1.0;
        double t2 = t * t;
        double t3 = t2 * t;
        double t4 = t3 * t;
        double t5 = t4 * t;
        double ft = t - 10D;
        
        // The planet-0 polynomial must come before the rescaling of t2 to t4 below, because it
        // needs their unscaled values. Its first part is multiplied by 206264.80624709636 into
        // arcseconds to match the rest.
        if (planet == 0)
        {
            a += (3.81034409D + 8399.684730072D * t - 3.319e-05D * t2 + 3.11e-08D
                    * t3 - 2.033e-10D * t4) * 206264.80624709636D;
            a +=
                5028.792262D * t + 1.1124406D * t2 + 0.00007699D * t3 -
                2.3479e-05D * t4 - 0.0000000178D * t5;
                
            // An extra quadratic applies once t exceeds 10; e.g. t = 12 gives ft = 2 and adds
            // −0.866 + 2.86 + 0.216 = 2.21.
            if (ft > 0.0D)
            {
                a += -0.866D + 1.43D * ft + 0.054D * ft * ft;
            }
        }
        
        // From here t², t³ and t⁴ enter the phases divided by 1e4, 1e8 and 1e8 respectively.
        t2 /= 10000D;
        
        t3 /= (1e8D);
        t4 /= (1e8D);
        
        // The budget is counted in values (six per term) against row 0. A negative maxTerms takes
        // all of row 0.
        int maxValues = (maxTerms >= 0) ? (maxTerms * 6) : table[0].length;
        
        // Row i is multiplied by b = t^i, with t unscaled.
        for (int i = 0; i < table.length; i++, b *= t)
        {
            double[] d = table[i];
            
            double rowSum = 0.0;
            
            // Each row gets the proportion of its length that the budget is of row 0. The product
            // and quotient are integer arithmetic.
            int limit = MathUtil.floor(maxValues * d.length / table[0].length + 0.5D);
            
            // Rows after the first get one extra term, and the cap keeps the loop inside the row.
            if (i != 0)
            {
                limit += 6;
            }
            
            if (limit >= d.length)
            {
                limit = d.length;
            }
            
            int l = 0;
            
            for (; l < limit; l += 6)
            {
                rowSum +=
                    d[l] * Math.cos(d[l + 1] + t * d[l + 2] + t2 * d[l + 3] +
                        t3 * d[l + 4] + t4 * d[l + 5]);
            }
            
            
            a += (rowSum * b);
        }
        
        
        // Arcseconds are converted to radians for every planet except 2, whose sum is returned as
        // is.
        if (planet != 2)
        {
            a /= 206264.80624709636D;
        }
        
        return a;
    }
    
    /**
     *返回指定的儒略世纪时的太阳的真黄经
     *
     *@param jdc 儒略世纪
     */
    public static double sunEclipticLongitude(double jdc, int vsopTerms)
    {
        double a = sumVsopTerms(0, 0, jdc, vsopTerms);
        
        double deltaPsi = NutationTerms.correction(jdc);
        
        // The angle is not reduced to 0–2π, and findTimeForLongitude subtracts it from its target
        // directly. vsopTerms goes straight to sumVsopTerms, where −1 means all terms.
        double longitude = a + deltaPsi + MathUtil.aberration(jdc) +
            Math.PI;
            
        return longitude;
    }
    
    
    /**
     *Returns the approximate rate of change of the
     *Sun's longitude at a given time.
     */
    
    private static double sunLongitudeRate(double t)
    {
        double d = 628.307585D * t;
        
        // Approximate radians per century: 628.332 plus small periodic terms, the last two of
        // which grow with t. It is the divisor in the Newton steps.
        return 628.332D + 21D * Math.sin(d + 1.527D) +
            0.44D * Math.sin(1.48D + d * 2D) + 0.129D *
            Math.sin(d + 5.82D) * t + 0.00055D * Math.sin(d + 4.21D) * t * t;
    }
    
    /**
     *Finds the time at which the Sun is at the given longitude.
     */
    public static double findTimeForLongitude(double longitude)
    {
        // Linear first guess in centuries: a longitude of 1.75347 + π gives 0, and each further
        // 628.3319653318 radians adds one century.
        double d = (longitude - 1.75347D - Math.PI) / 628.3319653318D;
        
        // Newton step with only 10 terms per group, which places d close enough for the full step
        // that follows.
        d += ((longitude - sunEclipticLongitude(d, 10)) / sunLongitudeRate(d));
        
        // Second step with every term. The target is not reduced modulo 2π, so it must lie on the
        // same continuous scale as the first guess.
        return d +
            ((longitude - sunEclipticLongitude(d, -1)) / sunLongitudeRate(d));
    }
    
    /**
     *Returns the longitude from the periodic series minus the
     *Sun's longitude.
     */
    
    public static double apparentLongitudeDelta(double jdc, int periodicTerms,
        int vsopTerms)
    {
        // Neither side adds nutation. −3.4e-06 is a fixed offset on the periodic side, and the two
        // term counts set each series' precision separately.
        double result =
            (sumPeriodicTerms(0, jdc, periodicTerms) + -3.4e-06D) -
            (sumVsopTerms(0, 0, jdc, vsopTerms) +
                MathUtil.aberration(jdc) + Math.PI);
                
        return result;
    }
    
    /**
     *Finds the time at which apparentLongitudeDelta reaches the given value.
     */
    public static double findTimeForElongation(double elongation)
    {
        //start with initial approx.
        double t = 7771.37714500204D;
        
        // First guess assumes a rate of 7771.377 radians per century and a value of −1.08472 at d
        // = 0, so an elongation of −1.08472 starts at 0.
        double d = (elongation + 1.08472D) / t;
        
        //first correction
        d += ((elongation - apparentLongitudeDelta(d, 3, 3)) / t);
        
        // The rate is recomputed at the improved d as 8399.71 minus periodic corrections.
        t = 8399.71D - 914D * Math.sin(0.7848D + 8328.691425D * d +
            0.0001523D * d * d);
            
        t -= (179D * Math.sin(2.543D + 15542.7543D * d) + 160D *
            Math.sin(0.1874D + 7214.0629D * d) + 62D *
            Math.sin(3.14D + 16657.3828D * d) + 34D *
            Math.sin(4.827D + 16866.9323D * d) + 22D *
            Math.sin(4.9D + 23871.4457D * d) + 12D *
            Math.sin(2.59D + 14914.4523D * d) + 7D *
            Math.sin(0.23D + 6585.7609D * d) + 5D *
            Math.sin(0.9D + 25195.624D * d) + 5D *
            Math.sin(2.32D - 7700.3895D * d) + 5D *
            Math.sin(3.88D + 8956.9934D * d) + 5D *
            Math.sin(0.49D + 7771.3771D * d));
            
        // The Sun's rate is subtracted because the delta is the periodic series minus the Sun's
        // longitude.
        t -= sunLongitudeRate(d);
            
        // The next two steps reuse this rate: first with 20 periodic and 10 series terms, then
        // with all periodic terms and 60 series terms per group.
        d += ((elongation - apparentLongitudeDelta(d, 20, 10)) / t);
        
        d += ((elongation - apparentLongitudeDelta(d, -1, 60)) / t);
        
        return d;
    }
}
