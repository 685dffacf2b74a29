/**
 * 相当于一个数据批量生成和管理类
 */
public final class AlmanacData
{
    
    /**
     * 返回指定年份的农历月份文本（月名、大小、朔日日期及合朔时刻）
     * <p>
     * 若该年没有闰月，返回空串。如果 <code>only</code> 为真，只返回带<code>闰</code>字号的月份。
     * @param year 指定年份
     * @param only 是否只返回带<code>闰</code>字号的月份
     * @return 月份文本
     */
    public static String formatLunarMonths( int year, boolean only )
    {
        // Set once a leap month is written; if none is found the method returns an empty string at
        // the end, even when only is false and ordinary months were appended.
        boolean flag = false;
        StringBuffer sb = new StringBuffer();
        LunarMonthData ll = LunarMonthLookup.forYear( year );
        // Up to 14 month slots are scanned; the loop reads monthStarts[n+1], so the arrays must
        // hold at least 15 start days.
        for ( int n = 0; n < 14; ++n )
        {
            // The separator goes before every entry after the first; in only mode nothing is
            // appended before the leap month, so the result never starts with a newline.
            if ( sb.length()>0 ) sb.append("\n");
            // Stops at the first month whose successor starts after terms.dates[24], so months
            // beginning past the end of the term span are not listed.
            if ( ll.monthStarts[1+n]>ll.terms.dates[24] ) break;
            // leapMonth 0 means no leap month, which is why slot 0 can never be marked leap here.
            boolean leap = ll.leapMonth!=0 && n==ll.leapMonth; // 是否为闰月
            if ( leap ) {
                flag = true;
                sb.append("闰");
            }
            else if ( !only ) {
                sb.append("·");
            } else {
                // In only mode every ordinary month is skipped without output.
                continue;
            }
            sb.append( ll.monthNames[n] ).append("月");
            sb.append( ll.monthLengths[n]>29 ? "大" : "小" ).append(" ");
            // monthStarts holds day counts relative to J2000, so 2451545 is added to get a full
            // Julian date before formatting.
            sb.append( StringUtils.cut(JulianDayUtil.formatDateTime(ll.monthStarts[n]+2451545), 6, 5) );
            // t is the computed new-moon instant for the month's start day, on the same
            // J2000-relative scale.
            double t = CalendarTables.newMoonTime( ll.monthStarts[n] );
            String timeText = StringUtils.cut(JulianDayUtil.formatDateTime(2451545+t), 12, 8);
            // Marks months whose stored start day differs from the day the computed new moon
            // rounds to; for example t = 100.6 rounds to 101, so a stored start of 100 gets the
            // mark.
            if ( MathUtil.floor(t+0.5)!=ll.monthStarts[n] ) {
                sb.append("※");
            }
            sb.append(" ").append(timeText);
            // In only mode the text holds just the first leap month.
            if ( leap && only ) break;
        }
        if ( !flag ) {
            return "";
        }
        return sb.toString();
    }
    
    /**
     * 返回公历某年某月的上下文对象，以支持日期格子的文本填充逻辑
     */
    public static CalendarMonth buildMonthCalendar( final int year, final int month )
    {
        // Noon plus a tenth of a second puts the Julian date just past the whole day number of
        // that civil date, so the floor on the next lines gives the day reliably despite rounding.
        DateSpec spec = new DateSpec();
        spec.hour = 12;
        spec.minute = 0;
        spec.second = 0.1;
        
        spec.year = year;
        spec.month = month;
        spec.day = 1;
        // 本月首日（相对 J2000 的日数）
        final int jdFirstDay = MathUtil.floor( JulianDayUtil.toJulianDay( spec ) ) - 2451545;

        // 下一月，计算本月天数
        spec.month++;
        // December rolls over to January of the next year, e.g. 2023-12 becomes 2024-01, so
        // dayCount is the gap between two first-of-month days.
        if ( spec.month > 12 ) {
            spec.year++;
            spec.month = 1;
        }
        int dayCount = MathUtil.floor( JulianDayUtil.toJulianDay( spec ) ) - 2451545 - jdFirstDay;
        final CalendarMonth calMonth = new CalendarMonth();
        // 本月一日的星期号
        calMonth.firstWeekday = (2451545 + jdFirstDay + 1) % 7;
        // 本月的日格数
        calMonth.dayCount = dayCount;
        // 年份干支
        int cycleIndex = year - 1984 + 9000;
        StringBuffer buffer = new StringBuffer();
        buffer.append( CalendarTables.stems[cycleIndex % 10] );
        buffer.append( CalendarTables.branches[cycleIndex % 12] );
        buffer.toString();
        calMonth.yearLabel = CalendarTables.yearLabel( year );
        
        // ll covers one span from terms.dates[0] up to terms.dates[24]; it is loaded lazily and
        // reloaded only when a day falls outside that span, so most months need a single lookup.
        LunarMonthData ll = null;
        int monthIndex = 0;
        for ( int index = 0; index < calMonth.dayCount; ++index )
        {
            DayInfo day = calMonth.days[index];

            // day.jd keeps the J2000-relative day number that the lookups below compare against.
            day.jd = jdFirstDay + index;
            day.solarYear = year;
            day.solarMonth = month;
            day.solarMonthDays = calMonth.dayCount;
            day.firstWeekday = calMonth.firstWeekday;
            day.weekday = (calMonth.firstWeekday + index) % 7;
            day.weekRow = MathUtil.floor( (calMonth.firstWeekday + index) / 7 );
            // Rows needed for the whole month, e.g. firstWeekday 6 and 31 days give floor(36/7) +
            // 1 = 6 rows.
            day.weekRows = MathUtil.floor( (calMonth.firstWeekday + calMonth.dayCount - 1) / 7 ) + 1;
            day.dayOfMonth = JulianDayUtil.toDateSpec( day.jd + 2451545.0 ).day;
            if ( ll==null || day.jd<ll.terms.dates[0] || day.jd>= ll.terms.dates[24] ) {
                ll = LunarMonthLookup.forYearAt( year, day.jd );
            }
            // Estimates the lunar month slot from 30-day steps, then moves one slot forward if the
            // next month has already begun; e.g. 45 days after monthStarts[0] gives slot 1, or
            // slot 2 when monthStarts[2] is on or before the day.
            monthIndex = MathUtil.floor( (day.jd - ll.monthStarts[0]) / 30.0 );
            if ( monthIndex<13 && ll.monthStarts[monthIndex+1]<=day.jd ) {
                monthIndex++;
            }
            // Zero-based day within the lunar month; it indexes dayNames, and lunarDay is this
            // plus one.
            day.dayIndexInLunarMonth = MathUtil.floor( day.jd - ll.monthStarts[monthIndex] );
            day.lunarDay = day.dayIndexInLunarMonth + 1;
            day.lunarDayName = CalendarTables.dayNames[day.dayIndexInLunarMonth];
            
            // Signed day counts from the term dates at indices 0, 12 and 15 of the loaded span.
            day.sinceWinterSolstice = MathUtil.floor( day.jd - ll.terms.dates[0] );
            day.sinceSummerSolstice = MathUtil.floor( day.jd - ll.terms.dates[12] );
            day.sinceAutumnStart = MathUtil.floor( day.jd - ll.terms.dates[15] );
            
            // term12Stem is tested for -1 so the stems are computed only for the first day that
            // lies at least 20 days after terms.dates[12] and no more than 20 days after
            // terms.dates[15].
            if ( calMonth.term12Stem==-1 && day.sinceSummerSolstice>=20 && day.sinceAutumnStart<=20 )
            {
                // The stem of the term's day uses the same formula as the day pillar further down;
                // adding 9000000, a multiple of 10, keeps the remainder non-negative.
                calMonth.term12Stem = MathUtil.floor(
                    (ll.terms.dates[12] - 6.0 + 9000000.0) % 10.0
                );
                // Days from that stem forward to stem 5, e.g. stem 3 gives offset 2 and stem 7
                // gives 8.
                calMonth.term12Offset = (5 - calMonth.term12Stem + 10) % 10;
                calMonth.term15Stem = MathUtil.floor(
                    (ll.terms.dates[15] - 6.0 + 9000000.0) % 10.0
                );
                calMonth.term15Offset = (5 - calMonth.term15Stem + 10) % 10;
            }
            
            day.sinceGrainInEar = MathUtil.floor( day.jd - ll.terms.dates[11] );
            day.sinceMinorHeat = MathUtil.floor( day.jd - ll.terms.dates[13] );
            
            // Month text is taken from the table only on the first day of a lunar month or the
            // first day of the Gregorian month; any other day copies it from the day before, so
            // days[index - 1] always exists.
            if ( day.jd==ll.monthStarts[monthIndex] || day.jd==jdFirstDay ) 
            {
                day.lunarMonth = ll.monthNames[monthIndex].toString();
                day.lunarMonthDays = ll.monthLengths[monthIndex];
                day.leapPrefix = (ll.leapMonth!=0) && ll.leapMonth==monthIndex ? "闰" : "";
                // Slot 13 has no following slot in the table, so its next-month name is a fixed
                // placeholder.
                day.nextLunarMonth = monthIndex < 13 ? ll.monthNames[monthIndex+1].toString() : "未知";
            }
            else {
                DayInfo synced = calMonth.days[index - 1];
                day.lunarMonthInfo = synced.lunarMonthInfo;
                day.lunarMonth = synced.lunarMonth;
                day.lunarMonthDays = synced.lunarMonthDays;
                day.leapPrefix = synced.leapPrefix;
                day.nextLunarMonth = synced.nextLunarMonth;
            }
            // 当日所逢的节气
            monthIndex = MathUtil.floor( (day.jd - ll.terms.dates[0] - 7.0) / 15.2184 );
            if ( monthIndex<23 && day.jd >= ll.terms.dates[monthIndex+1]) {
                ++monthIndex;
            }
            // The term name is filled only on the exact day of the term; every other day gets an
            // empty string.
            if ( day.jd== ll.terms.dates[monthIndex] ) {
                day.solarTermOfDay = CalendarTables.termNames[monthIndex];
            }
            else {
                day.solarTermOfDay = "";
            }
            
            day.phaseName = "";
            day.phaseTime = "";

            day.termName = "";
            day.termTime = "";
            
            // Days before terms.dates[3] count toward the previous year, hence the 365-day shift;
            // the rounded quotient is a year count later taken mod 10 and 12 for the year pillar.
            double w = ll.terms.dates[3] + 5844.0 - 35;
            if ( day.jd < ll.terms.dates[3] ) w -= 365;
            day.termYearOffset = MathUtil.floor( w/365.2422 + 0.5 );
            // 取「正月」
            double zhengMonth = ll.monthStarts[2];
            // Scans for slots named 正, ignoring a leap 正 except in slot 0; a match later than the
            // day is moved back 365 days and ends the scan, otherwise the last match at or before
            // the day stays.
            for ( int monthNo = 0; monthNo<14; ++monthNo )
            {
                if ( "\u6B63".equals( ll.monthNames[monthNo] ) &&
                    (ll.leapMonth!=monthNo || monthNo==0) )
                {
                    zhengMonth = ll.monthStarts[monthNo];
                    if ( day.jd < zhengMonth ) {
                        zhengMonth -= 365;
                        break;
                    }
                }
            }
            // Rounds to the nearest whole year, so lunarYear is 1984 plus this offset; for example
            // offset 40 gives 2024.
            day.lunarYearOffset = MathUtil.floor( (zhengMonth + 5810.0)/365.2422 + 0.5 );
            day.lunarYear = 1984 + day.lunarYearOffset;
            // Adding 9000, a multiple of both 10 and 12, keeps the indices non-negative for
            // negative offsets without changing the remainders; offset 40 gives stems[0] and
            // branches[4].
            day.ganzhiYear = new StringBuffer()
                    .append( CalendarTables.stems[MathUtil.floor((day.termYearOffset+9000.0)%10.0)] )
                    .append( CalendarTables.branches[MathUtil.floor((day.termYearOffset+9000.0)%12.0)] )
                    .toString();
            day.animal = CalendarTables.animals[MathUtil.floor((day.lunarYearOffset+9000.0)%12.0)];
            day.lunarYearText = new StringBuffer()
                    .append( CalendarTables.stems[MathUtil.floor((day.lunarYearOffset+9000.0)%10.0)] )
                    .append( CalendarTables.branches[MathUtil.floor((day.lunarYearOffset+9000.0)%12.0)] )
                    .toString();
            // Estimates the month count from terms.dates[0] with a mean month of 365.2422/12 days,
            // then checks it against the odd-indexed term that opens the next month.
            monthIndex = MathUtil.floor( (day.jd - ll.terms.dates[0])/30.43685 );
            if ( monthIndex<12 && day.jd >= ll.terms.dates[monthIndex*2+1] ) {
                ++monthIndex;
            }
            // Adds 12 per elapsed year so that consecutive months keep stepping through the 10
            // stems and 12 branches across year boundaries.
            double monthNumber = monthIndex + 
                MathUtil.floor( (ll.terms.dates[12] + 390.0)/365.2422 )*12;
            // 计算月干支
            day.ganzhiMonth = new StringBuffer()
                .append( CalendarTables.stems[MathUtil.floor((monthNumber + 900000.0)%10.0)] )
                .append( CalendarTables.branches[MathUtil.floor((monthNumber + 900000.0)%12.0)] )
                .toString();
            // 计算日干支
            day.ganzhiDay = new StringBuffer()
                    .append( CalendarTables.stems[MathUtil.floor((day.jd-6.0+9000000.0)%10.0)] )
                    .append( CalendarTables.branches[MathUtil.floor((day.jd-6.0+9000000.0)%12.0)] )
                    .toString();
            // Uses the even-indexed terms 15 days later; a day in the first 15 days after
            // terms.dates[0] gives -1, which the +12 in the index wraps to 11.
            monthIndex = MathUtil.floor( (day.jd - ll.terms.dates[0] - 15.0)/30.43685 );
            if ( monthIndex<11 && day.jd >= ll.terms.dates[monthIndex*2+2] ) {
                ++monthIndex;
            }
            day.constellation = new StringBuffer()
                    .append( CalendarTables.zodiacs[(monthIndex+12)%12] ).append("座").toString();

            // The three text fields are reset after fillHijriDate, so anything it wrote to them is
            // replaced before the note passes run. They are trimmed only after all passes.
            DayDetailsFiller.fillHijriDate( day.jd, day );
            // 初始值
            day.remarks = "";
            day.details = "";
            day.headline = "";
            // Both note passes receive the same day as source and target and append to the three
            // text fields just cleared.
            DayDetailsFiller.fillNotes( day,day );
            
            CalendarTables.applyDayNotes( calMonth, day, day );
            // Trimming after both passes removes the leading or trailing spaces left by appended
            // notes.
            day.headline = day.headline.trim();
            day.details = day.details.trim();
            day.remarks = day.remarks.trim();
            
            day.finish();
        }
        
        double t = jdFirstDay + MathUtil.deltaT(jdFirstDay) - 1.0/3.0;
        t = t / 36525.0; // 儒略世纪数

        // 月相时刻
        double longitude1 = 
            MathUtil.floor( (AstronomyCalc.apparentLongitudeDelta(t, 10, 3) - 0.78)/3.14159265358979323846264 * 2.0 )
            * 3.14159265358979323846264/2.0;
        double jd;
        do
        {
            // Each pass finds the instant of one quarter phase, then steps π/2 to the next; phases
            // before the month are skipped and the first one past the month ends the loop.
            double phaseJd = CalendarTables.moonPhaseTime( longitude1 );
            jd = MathUtil.floor( phaseJd + 0.5 );
            // Quarter number mod 4 picks the phase name; 4000000 is a multiple of 4 that keeps the
            // value positive, and 0.01 guards against a value just under a whole number.
            int index = MathUtil.floor(longitude1/6.28318530717958647692528*4.0 + 4000000.01) % 4;
            longitude1 += 3.14159265358979323846264/2;
            if ( jd >= jdFirstDay + calMonth.dayCount) break;
            // In a do-while, continue still evaluates the loop condition, so an early phase can
            // still move the search forward.
            if ( jd < jdFirstDay ) continue;
            DayInfo day = calMonth.days[MathUtil.floor(jd-jdFirstDay)];
            day.phaseName = CalendarTables.phaseNames[index];
            day.phaseTime = JulianDayUtil.formatTimeOfDay( phaseJd );
        } while( jd + 5 < jdFirstDay + calMonth.dayCount );
        
        // 节气时刻
        longitude1 = MathUtil.floor( (AstronomyCalc.sunEclipticLongitude(t, 3) - 0.13)/6.28318530717958647692528 * 24.0 )
            * 6.28318530717958647692528/24;
        do
        {
            double termJd = CalendarTables.solarTermTime( longitude1 );
            jd = MathUtil.floor( termJd + 0.5 );
            // 24000006 is 6 more than a multiple of 24, so longitude 0 maps to term index 6 and
            // each 15-degree step moves to the next index mod 24.
            int termIndex = MathUtil.floor( longitude1/6.28318530717958647692528*24.0 + 24000006.01 ) % 24;
    
            longitude1 += 3.14159265358979323846264/12;
            if ( jd >= jdFirstDay + calMonth.dayCount ) break;
            if ( jd < jdFirstDay ) continue;
            DayInfo day = calMonth.days[MathUtil.floor(jd-jdFirstDay)];
            day.termIndex = termIndex;
            day.termName = CalendarTables.termNames[termIndex];
            day.termTime = JulianDayUtil.formatTimeOfDay( termJd );
        } while ( jd + 12 < jdFirstDay + calMonth.dayCount );
        
        return calMonth;
    }
    
    /**
     * 计算指定日期指定坐标处的日出日落、晨昏及月出月落时刻
     * @param jd 指定日期（相对 J2000 的日数）
     * @param longitude 指定的经度坐标
     * @param latitude 指定的纬度坐标
     * @param zone 指定的时区号
     * @return 当日的计算结果
     * @see #buildMonthCalendar(int,int)
     */
    public static RiseSetResult computeRiseSet
        (
            final int jd, double longitude, double latitude, double zone
        )
    {
        // Each call builds a new calculator; entry 0 of its 31-entry result array is filled and
        // returned.
        RiseSetCalculator calculator = new RiseSetCalculator();
        if ( calculator.moonEphemerisCache == null )
        {
            calculator.sunCache = new RiseSetResult[ 31 ];
            
            for ( int index = 0; index < calculator.sunCache.length; ++index )
            {
                calculator.sunCache[index] = new RiseSetResult();
            }
            calculator.moonEphemerisCache = new EphemerisCache();
        }
        calculator.longitude = longitude;
        calculator.latitude = latitude;
        // Converts the zone from hours to a day fraction, e.g. zone 8 gives 0.3333.
        final double zoneDayValue = zone / 24.0;
        // 无结果时的占位文本
        calculator.sunCache[0].moonset = "--:--:--";
        calculator.sunCache[0].moonTransit = "--:--:--";
        calculator.sunCache[0].moonrise = "--:--:--";
        // Searches the day before, the day itself and the day after; the sun block runs only for
        // offset 0, while moon events found from any of the three days can land on the requested
        // date.
        for ( int dayIndex = -1; dayIndex<=1; ++dayIndex )
        {
            // 日出日落
            if ( dayIndex >= 0 && dayIndex <= 0 )
            {
                double value1 = jd + dayIndex + zoneDayValue;
                calculator.deltaT = MathUtil.deltaT( value1 );
                calculator.obliquity = EclipticCalc.obliquity( value1 / 36525.0 );
                // Subtracts the fractional part to get the nearest local noon estimate. The longitude is
                // used in radians here (divided by 2π).
                double solarNoonJD = value1 - 
                    MathUtil.mod( value1 + calculator.longitude/6.28318530717958647692528, 1.0 );
                // Every event time starts from the same noon estimate; the first pass then shifts
                // each by its hour-angle difference divided by 2π, turning radians into a fraction
                // of a day.
                RiseSetResult calc = new RiseSetResult();
                calc.astronomicalDuskTime = solarNoonJD;
                calc.astronomicalDawnTime = solarNoonJD;
                calc.nauticalDuskTime = solarNoonJD;
                calc.nauticalDawnTime = solarNoonJD;
                calc.civilDuskTime = solarNoonJD;
                calc.civilDawnTime = solarNoonJD;
                calc.setTime = solarNoonJD;
                calc.riseTime = solarNoonJD;
                calc.lowerTransitTime = solarNoonJD;
                calc.transitTime = solarNoonJD;
                calc.notes = "";
                
                calculator.computeSun( solarNoonJD, 10.0, calc );
                calc.riseTime += (-calc.sunRiseAngle-calc.hourAngle)/6.28318530717958647692528; // 地平时(近似)
                calc.setTime += (calc.sunRiseAngle-calc.hourAngle)/6.28318530717958647692528; // 地平时(近似)
                calc.civilDawnTime += (-calc.civilAngle-calc.hourAngle)/6.28318530717958647692528; // 民用晨光时(近似)
                calc.civilDuskTime += (calc.civilAngle-calc.hourAngle)/6.28318530717958647692528; // 民用昏影时(近似)
                calc.nauticalDawnTime += (-calc.nauticalAngle-calc.hourAngle)/6.28318530717958647692528; // 航海晨光时(近似)
                calc.nauticalDuskTime += (calc.nauticalAngle-calc.hourAngle)/6.28318530717958647692528; // 航海昏影时(近似)
                calc.astronomicalDawnTime += (-calc.astronomicalAngle-calc.hourAngle)/6.28318530717958647692528; // 天文晨光时(近似)
                calc.astronomicalDuskTime += (calc.astronomicalAngle-calc.hourAngle)/6.28318530717958647692528; // 天文昏影时(近似)
                calc.transitTime += (0.0-calc.hourAngle)/6.28318530717958647692528; // 中天(近似)
                calc.lowerTransitTime += (3.14159265358979323846264-calc.hourAngle)/6.28318530717958647692528; // 下中天(近似)
                // 在近似时刻处再算一次，修正结果
                calculator.computeSun( calc.riseTime, 1.0, calc );
                calc.riseTime += MathUtil.normalizeAngle( -calc.sunRiseAngle-calc.hourAngle )/6.28318530717958647692528;
                // When the angle returned for the event equals π exactly, the event is reported as
                // not occurring, and the note is appended.
                if ( calc.sunRiseAngle == 3.14159265358979323846264 )
                {
                    calc.notes = new StringBuffer(calc.notes).append("无升起.").toString();
                }
                calculator.computeSun( calc.setTime, 1.0, calc );
                calc.setTime += MathUtil.normalizeAngle( calc.sunRiseAngle-calc.hourAngle )/6.28318530717958647692528;
                if ( calc.sunRiseAngle == 3.14159265358979323846264 )
                {
                    calc.notes = new StringBuffer(calc.notes).append("无降落.").toString();
                }
                calculator.computeSun( calc.civilDawnTime, 2.0, calc );
                calc.civilDawnTime += MathUtil.normalizeAngle( -calc.civilAngle-calc.hourAngle )/6.28318530717958647692528;
                if ( calc.civilAngle == 3.14159265358979323846264 )
                {
                    calc.notes = new StringBuffer(calc.notes).append("无民用晨.").toString();
                }
                calculator.computeSun( calc.civilDuskTime, 2.0, calc );
                calc.civilDuskTime += MathUtil.normalizeAngle( calc.civilAngle-calc.hourAngle )/6.28318530717958647692528;
                if ( calc.civilAngle == 3.14159265358979323846264 )
                {
                    calc.notes = new StringBuffer(calc.notes).append("无民用昏.").toString();
                }
                calculator.computeSun( calc.nauticalDawnTime, 3.0, calc );
                calc.nauticalDawnTime += MathUtil.normalizeAngle( -calc.nauticalAngle-calc.hourAngle )/6.28318530717958647692528;
                if ( calc.nauticalAngle == 3.14159265358979323846264 )
                {
                    calc.notes = new StringBuffer(calc.notes).append("无航海晨.").toString();
                }
                calculator.computeSun( calc.nauticalDuskTime, 3.0, calc );
                calc.nauticalDuskTime += MathUtil.normalizeAngle( calc.nauticalAngle-calc.hourAngle )/6.28318530717958647692528;
                if ( calc.nauticalAngle == 3.14159265358979323846264 )
                {
                    calc.notes = new StringBuffer(calc.notes).append("无航海昏.").toString();
                }
                calculator.computeSun( calc.astronomicalDawnTime, 4.0, calc );
                calc.astronomicalDawnTime += MathUtil.normalizeAngle( -calc.astronomicalAngle-calc.hourAngle )/6.28318530717958647692528;
                if ( calc.astronomicalAngle == 3.14159265358979323846264 )
                {
                    calc.notes = new StringBuffer(calc.notes).append("无天文晨.").toString();
                }
                calculator.computeSun( calc.astronomicalDuskTime, 4.0, calc );
                calc.astronomicalDuskTime += MathUtil.normalizeAngle( calc.astronomicalAngle-calc.hourAngle )/6.28318530717958647692528;
                if ( calc.astronomicalAngle == 3.14159265358979323846264 )
                {
                    calc.notes = new StringBuffer(calc.notes).append("无天文昏.").toString();
                }
                calculator.computeSun( calc.transitTime, 0.0, calc );
                calc.transitTime += (0.0-calc.hourAngle)/6.28318530717958647692528;
                calculator.computeSun( calc.lowerTransitTime, 0.0, calc );
                calc.lowerTransitTime += MathUtil.normalizeAngle( 3.14159265358979323846264-calc.hourAngle )/6.28318530717958647692528;
                
                // Removing the zone fraction before formatting turns the local-time estimates back
                // into the formatter's time base.
                calculator.sunCache[dayIndex].sunrise = JulianDayUtil.formatTimeOfDay( calc.riseTime - zoneDayValue );
                calculator.sunCache[dayIndex].sunTransit = JulianDayUtil.formatTimeOfDay( calc.transitTime - zoneDayValue );
                calculator.sunCache[dayIndex].sunset = JulianDayUtil.formatTimeOfDay( calc.setTime - zoneDayValue );
                calculator.sunCache[dayIndex].dawn = JulianDayUtil.formatTimeOfDay( calc.civilDawnTime - zoneDayValue );
                calculator.sunCache[dayIndex].dusk = JulianDayUtil.formatTimeOfDay( calc.civilDuskTime - zoneDayValue );
                calculator.sunCache[dayIndex].daylightLength = JulianDayUtil.formatTimeOfDay( calc.civilDuskTime - calc.civilDawnTime - 0.5 );
                calculator.sunCache[dayIndex].sunshineLength = JulianDayUtil.formatTimeOfDay( calc.setTime - calc.riseTime - 0.5 );
            }
            // 月出月落
            double solarNoonEstimate = jd + dayIndex + zoneDayValue;
            calculator.deltaT = MathUtil.deltaT( solarNoonEstimate );
            calculator.obliquity = EclipticCalc.obliquity( solarNoonEstimate / 36525.0 );
            // The moon's transit estimate subtracts a fractional part built from the moon's own
            // daily rate and deltaT, rather than the sun's one-day cycle.
            double moonNoonJD = solarNoonEstimate - 
                MathUtil.mod( 0.1726222 + solarNoonEstimate*0.966136808032357
                    + (-0.0366) * calculator.deltaT + calculator.longitude/6.28318530717958647692528,
                1.0 );
            RiseSetResult res = new RiseSetResult();   
            res.civilDuskTime = moonNoonJD;
            res.civilDawnTime = moonNoonJD;
            res.setTime = moonNoonJD;
            res.riseTime = moonNoonJD;
            res.lowerTransitTime = moonNoonJD;
            res.transitTime = moonNoonJD;
            calculator.computeMoon( moonNoonJD, 1.0, res );
            // Moon hour-angle differences are divided by a different constant than the sun's 2π.
            res.riseTime += (-res.moonRiseAngle-res.hourAngle)/6.06955700673548; // 月出
            res.setTime += (res.moonRiseAngle-res.hourAngle)/6.06955700673548; // 月落
            res.transitTime += (0.0-res.hourAngle)/6.06955700673548; // 中天
            res.lowerTransitTime += (3.14159265358979323846264-res.hourAngle)/6.06955700673548; // 下中天
            // 在近似时刻处再算一次，修正结果
            calculator.computeMoon( res.riseTime, 1.0, res );
            res.riseTime += MathUtil.normalizeAngle( -res.moonRiseAngle-res.hourAngle )/6.06955700673548; // 月出
            calculator.computeMoon( res.setTime, 1.0, res );
            res.setTime += MathUtil.normalizeAngle( res.moonRiseAngle-res.hourAngle )/6.06955700673548; // 月落
            calculator.computeMoon( res.transitTime, 0.0, res );
            res.transitTime += MathUtil.normalizeAngle( 0.0-res.hourAngle )/6.06955700673548; // 中天
            calculator.computeMoon( res.lowerTransitTime, 0.0, res );
            res.lowerTransitTime += MathUtil.normalizeAngle( 3.14159265358979323846264-res.hourAngle )/6.06955700673548; // 下中天
            // 为月出、月中、月落赋值
            int dayOffset = MathUtil.floor( res.riseTime - zoneDayValue + 0.5 ) - jd;
            if ( dayOffset>=0 && dayOffset<=0 )
            {
                calculator.sunCache[dayOffset].moonrise = JulianDayUtil.formatTimeOfDay( res.riseTime - zoneDayValue );
            }
            dayOffset = MathUtil.floor( res.transitTime - zoneDayValue + 0.5 ) - jd;
            if ( dayOffset>=0 && dayOffset<=0 )
            {
                calculator.sunCache[dayOffset].moonTransit = JulianDayUtil.formatTimeOfDay( res.transitTime - zoneDayValue );
            }
            dayOffset = MathUtil.floor( res.setTime - zoneDayValue + 0.5 ) - jd;
            if ( dayOffset>=0 && dayOffset<=0 )
            {
                calculator.sunCache[dayOffset].moonset = JulianDayUtil.formatTimeOfDay( res.setTime - zoneDayValue );
            }
        }
        return calculator.sunCache[0];
    }
    
    /**
     * 返回指定日期指定坐标之日出日落、月出月落格式化文本
     * @param jd 指定日期（相对 J2000 的日数）
     * @param longitude 指定的经度坐标
     * @param latitude 指定的纬度坐标
     * @param zone 指定的时区号
     * @see #computeRiseSet(int,double,double,double)
     */
    public static String formatRiseSetText
        (
            final int jd, double longitude, double latitude, double zone
        )
    {
        RiseSetResult result = computeRiseSet( jd, longitude, latitude, zone );
        StringBuffer sb = new StringBuffer();
        // <f=...> tags mark heading styles; \r separates items within a section and \n separates
        // the sun and moon sections.
        sb.append("<f=\"itemh1\">日出日落：</f>");
        sb.append("\r<f=\"itemh2\">晨起天亮</f> "); sb.append( result.dawn );
        sb.append("\r<f=\"itemh2\">日出</f> "); sb.append( result.sunrise );
        sb.append("\r<f=\"itemh2\">中天</f> "); sb.append( result.sunTransit );
        sb.append("\r<f=\"itemh2\">日落</f> "); sb.append( result.sunset );
        sb.append("\r<f=\"itemh2\">晚上天黑</f> "); sb.append( result.dusk );
        sb.append("\r<f=\"itemh2\">白天时长</f> "); sb.append( result.daylightLength );
        sb.append("\r<f=\"itemh2\">日照时长</f> "); sb.append( result.sunshineLength );
        sb.append("\n");
        sb.append("<f=\"itemh1\">月出月落：</f>");
        sb.append("\r<f=\"itemh2\">月出</f> "); sb.append( result.moonrise );
        sb.append("\r<f=\"itemh2\">月落</f> "); sb.append( result.moonset );
        sb.append("\r<f=\"itemh2\">月中</f> "); sb.append( result.moonTransit );
        return sb.toString();
    }

    /**
     * 返回某一时刻的日期时间信息
     * @param longitude 经度值（度），用于真太阳时的计算
     * @param year 公历年的值
     * @param month 公历月的值[1~12]
     * @param day 公历日的值
     * @param hour 小时的值[0~23]
     * @param minute 分钟
     * @param second 秒
     * @param detailed 是否以详细格式返回结果
     * @return 详细格式为
     * <br>时间：北京时 真太阳时 
     * <br>八字：年柱 月柱 日柱 时柱
     * <br>纳音：四柱的纳音
     * <br>时辰：各时辰干支及其纳音
     */
    public static String computeDateTimeInfo
        (
            double longitude, int year, int month, int day,
            int hour, int minute, int second, boolean detailed
        )
    {
        DateInfo info = 
            buildDateInfo( longitude, year, month, day, hour, minute, second );
        StringBuffer sb = new StringBuffer();
        
        // The detailed form adds a heading before the time lines and the pillar, sound and hour
        // sections after them.
        if ( detailed ) {
            sb.append("<f=\"itemh1\">[时间]：</f>\r");
        }
        sb.append("<f=\"itemh2\">北京时：</f>").append( DateUtil.formatTime(hour, minute, second) );
        sb.append("\r<f=\"itemh2\">真太阳时：</f>").append( info.trueSolarTime );
        // Without detail only the clock time and true solar time are returned.
        if ( !detailed ) return sb.toString();
        sb.append("\n<f=\"itemh1\">[八字]：</f>")
            .append( info.yearPillar )
            .append( info.monthPillar )
            .append( info.dayPillar )
            .append( info.hourPillar );
        sb.append("\n<f=\"itemh1\">[纳音]：</f>")
            .append( SexagenaryNaYin.naYinOf(info.yearPillar) );
        sb.append( " " )
            .append( SexagenaryNaYin.naYinOf(info.monthPillar) );
        sb.append( " " )
            .append( SexagenaryNaYin.naYinOf(info.dayPillar) );
        sb.append( " " )
            .append( SexagenaryNaYin.naYinOf(info.hourPillar) );
            
        sb.append("\n<f=\"itemh1\">[时辰]：</f>\r");
        // hourPillars and BranchNames.timeRanges are read with the same index; the hour that
        // contains the given time, info.hourIndex, is wrapped in red markup.
        for (int n = 0; n<info.hourPillars.length; ++n)
        {
            if (n == info.hourIndex) sb.append("<f=\"red\">");
            sb.append( info.hourPillars[n] )
                .append("(").append( BranchNames.timeRanges[n] ).append(")");
            if (n == info.hourIndex) sb.append("</f>");
            sb.append("  纳音：").append( SexagenaryNaYin.naYinOf( info.hourPillars[n] ) ).append("\r");
        }
        return sb.toString();
    }

    /**
     * 返回指定时刻的日期时间信息
     * @param longitude 经度值（度），用于真太阳时的计算
     * @param year 公历年的值
     * @param month 公历月的值[1~12]
     * @param day 公历日的值
     * @param hour 小时的值[0~23]
     * @param minute 分钟
     * @param second 秒
     */
    public static DateInfo buildDateInfo
        (
            double longitude, int year, int month, int day,
            int hour, int minute, int second
        )
    {
        DateInfo info = new DateInfo();
        // 相对 J2000 的日数
        info.julianDay = JulianDayUtil.dateToJulianDay( year, month, day + 
                (hour + minute/60.0 + second/3600.0)/24.0 ) +
                AppSettings.timeOffset/24.0 - 2451545.0;
        // 计算四柱及时辰
        CalendarTables.computePillars( info.julianDay, longitude/57.2957795130823208768, info );
        return info;
    }

    /**
     * 返回指定时刻所处的节气及候的文本
     */
    public static String formatPentad( int year, int month, int day, int hour, int minute, int second )
    {
        // Folds the time of day into a fractional day for a full Julian date, e.g. 18:00:00 adds
        // 0.75.
        return formatPentad( year, JulianDayUtil.dateToJulianDay( year, month, 
            day + hour/24.0 + minute/60.0/24.0 + second/3600.0/24.0 ) );
    }

    private static String formatPentad( int year, final double jd0 )
    {
        // N counts years from 2000 and sets how many full turns of solar longitude the search
        // targets.
        int N = year - 2000;
        StringBuffer sb = new StringBuffer();

        double time = 0.0; // 某候的起始时刻
        double currentTime = -1.0;
        // 取值缓存
        String field = new StringBuffer("hou").append(year).toString();
        double[] arr2 = AppSettings.readDoubles(field);
        boolean b1 = arr2!=null;
        if ( arr2==null ) {
            arr2 = new double[78]; // 新建
        }
        // 78 entries step 5 degrees of solar longitude each; entry 18 lands on N + 1 full turns,
        // and entry 0 is 90 degrees earlier.
        for (int i0=0; i0<78; ++i0)
        {
            time = arr2[i0];
            if ( !b1 || time==0.0 )
            {
                double value = AstronomyCalc.findTimeForLongitude(
                    (N + (i0-18)*5.0/360.0 + 1.0) * 2.0 * 3.14159265358979323846264 );
                // Converts the solver's result from Julian centuries back to a Julian date and
                // subtracts deltaT.
                time = value*36525.0 + 2451545 + 1.0/3.0 - MathUtil.deltaT( value*36525.0 );
                arr2[i0] = time;
            }
            // The first entry later than jd0 means the previous entry, kept in currentTime, opened
            // the pentad containing the time.
            if ( time > jd0 ) {
                // Before about -1080 the Julian date can precede the winter solstice of the year
                // before, the first entry: the year before's entries hold it.
                if ( i0 == 0 ) return formatPentad( year - 1, jd0 );
                // Three pentads per term, e.g. i0 = 10 gives pentad 9, which is part 0 of term 3.
                int scale5 = i0 - 1; // 候的序号
                int part5 = (scale5%3); // 节气内的第几候
                int scale6 = ((scale5/3)%24); // 节气序号
                sb.append( CalendarTables.termNames[scale6] ).append(" ")
                    .append( CalendarPanel.pentadNames[part5] ).append(" ")
                    .append( CalendarPanel.lookupColumn(
                    CalendarTables.termNames[scale6],part5+1)
                 ).append( JulianDayUtil.formatDateTime(currentTime) );
                break;
            }
            currentTime = time;
        }
        if ( b1==false ) AppSettings.saveDoubles( field,arr2 );
       
        // If no entry lies after jd0, the text stays empty.
        return sb.toString();
    }
}
