/*
 * Works out which handset family the program runs on and which raw key codes its soft, clear and
 * menu keys send, then turns raw key codes into small fixed indices. init stores a platform label
 * from detectPlatform, and the find methods branch on that stored label, so init must run before
 * mapKeyCode. Detection reads a system property first, then probes for vendor classes and key
 * names. Failed probes fall back to the next one or to fixed defaults. The label and key codes
 * live in static fields shared by every caller.
 */
import javax.microedition.lcdui.Canvas;

public final class PlatformKeys {
    public static String platform;
    private static int leftSoftKey;
    private static int rightSoftKey;
    private static int clearKey;
    private static int menuKey;
    
    /**
     * Returns a lowercase label, or "NA" when nothing matches. A null property makes indexOf
     * throw, which sends control to the catch and one class probe. A property that matches none of
     * the substrings skips the catch and goes straight to the class probes below.
     */
    private static String detectPlatform(Canvas c) {
        try {
            String platform = System.getProperty("microedition.platform");
            if (platform.indexOf("Nokia") != -1) {
                return "nokia";
            } else
            if (platform.indexOf("SonyEricsson") != -1) {
                return "sonyericsson";
            } else
            if (platform.indexOf("SunMicrosystems") != -1 || platform.indexOf("j2me") != -1) {
                return "sun";
            } else
            if (platform.indexOf("intent") != -1) {
                return "intent";
            } else
            if (platform.indexOf("Motorola") != -1) {
                return "motorola";
            }
        }
        catch (Throwable thr) {
            try {
                Class.forName("com.nokia.mid.ui.FullCanvas");
                return "nokia";
            }
            catch (Throwable thr2) {
            }
        }
        // Each Class.forName probe runs only when the one before it threw, so the first class
        // found decides the label.
        try {
            Class.forName("com.samsung.util.Vibration");
            return "samsung";
        }
        catch (Throwable thr) {
            try {
                Class.forName("com.motorola.multimedia.Vibrator");
                return "motorola";
            }
            catch (Throwable thr2) {
                try {
                    Class.forName("com.motorola.graphics.j3d.Effect3D");
                    return "motorola";
                }
                catch (Throwable thr3) {
                    try {
                        Class.forName("com.motorola.multimedia.Lighting");
                        return "motorola";
                    }
                    catch (Throwable thr4) {
                        try {
                            Class.forName("com.motorola.multimedia.FunLight");
                            return "motorola";
                        }
                        catch (Throwable thr5) {
                            // Each further key is only probed if the previous lookup failed
                            try {
                                // A key name that loads but lacks "SOFT" ends these three checks
                                // without probing the next code, and detection continues with the
                                // class probes below.
                                if (c.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) return "motorola";
                            } catch (Throwable thr6) {
                                try {
                                    if (c.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) return "motorola";
                                } catch (Throwable thr7) {
                                    try {
                                        if (c.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0) return "motorola";
                                    } catch (Throwable thr8) {}
                                }
                            }
                            // Reached whether or not the key-name checks threw, once none of them
                            // returned.
                            try {
                                Class.forName("com.siemens.mp.io.File");
                                return "siemens";
                            }
                            catch (Throwable thr6) {
                                try {
                                    Class.forName("mmpp.media.MediaPlayer");
                                    return "lg";
                                }
                                catch (Throwable thr7) {
                                    try {
                                        Class.forName("mmpp.phone.Phone");
                                        return "lg";
                                    }
                                    catch (Throwable thr8) {
                                        try {
                                            Class.forName("mmpp.lang.MathFP");
                                            return "lg";
                                        }
                                        catch (Throwable thr9) {
                                            try {
                                                Class.forName("mmpp.media.BackLight");
                                                return "lg";
                                            }
                                            catch (Throwable thr10) {
                                                try {
                                                    Class.forName("net.rim.device.api.ui.UiApplication");
                                                    return "blackberry";
                                                }
                                                catch (Throwable thr11) {
                                                    // Every probe failed, so the key methods use their
                                                    // generic branches.
                                                    return "NA";
                                                }
                                            }
                                        }                                            
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reads the platform field, so it must run after detectPlatform has set it. If platform is
     * still null, equals throws and the catch returns -6.
     */
    private static int findLeftSoftKeyCode(Canvas c) {
        try {
            if (platform.equals("motorola")) {
                String n0, n1, n2;
                // Each name falls back to an empty string when getKeyName throws, so the indexOf
                // checks below never see null.
                n0 = ""; try { n0 = c.getKeyName(-21).toUpperCase(); } catch (Exception ex) {}
                n1 = ""; try { n1 = c.getKeyName(21).toUpperCase(); } catch (Exception ex) {}
                n2 = ""; try { n2 = c.getKeyName(-20).toUpperCase(); } catch (Exception ex) {}
                // Names containing "1" are tried on all three codes before any "LEFT" match. For
                // example, if -21 reads "SOFT LEFT" and 21 reads "SOFT1", this returns 21. If none
                // match, control falls through to the -6 at the end.
                if (n0.indexOf("SOFT") >= 0 && n0.indexOf("1") >= 0) return -21;
                if (n1.indexOf("SOFT") >= 0 && n1.indexOf("1") >= 0) return 21;
                if (n2.indexOf("SOFT") >= 0 && n2.indexOf("1") >= 0) return -20;
                if (n0.indexOf("SOFT") >= 0 && n0.indexOf("LEFT") >= 0) return -21;
                if (n1.indexOf("SOFT") >= 0 && n1.indexOf("LEFT") >= 0) return 21;
                if (n2.indexOf("SOFT") >= 0 && n2.indexOf("LEFT") >= 0) return -20;
            } else
            if (platform.equals("nokia")) {
                return -6;
            } else
            if (platform.equals("samsung")) {
                return -6;
            } else
            if (platform.equals("siemens")) {
                // Only code -1 is examined; a name without "SOFT" plus "1" or "LEFT" falls through
                // to -6.
                int k = -1;
                String name = c.getKeyName(k).toUpperCase();
                if (name.indexOf("SOFT") >= 0) {
                    if (name.indexOf("1") >= 0) return k;
                    if (name.indexOf("LEFT") >= 0) return k;
                }
            } else
            if (platform.equals("sonyericsson")) {
                return -6;
            } else
            if (platform.equals("sun")) {
                return -6;
            } else
            if (platform.equals("intent")) {
                return 0xE001;
            } else
            if (platform.equals("NA")) {
                // Scan key codes for one whose name marks it as the left soft key
                for (int k = -125; k <= 125; k++) {
                    // Skips 0, so the scan goes from -1 straight to 1.
                    if (k == 0) k++;
                    String name = c.getKeyName(k).toUpperCase();
                    if (name.indexOf("SOFT") >= 0) {
                        if (name.indexOf("1") >= 0) return k;
                        if (name.indexOf("LEFT") >= 0) return k;
                    }
                }
            }
            // Also reached when a branch examined names but matched none.
            return -6;
        }
        catch(Throwable thr) {
            return -6; // Default for most phones
        }
    }

    private static int findRightSoftKeyCode(Canvas c) {
        try {
            if (platform.equals("motorola")) {
                String n0, n1, n2;
                n0 = ""; try { n0 = c.getKeyName(21).toUpperCase(); } catch (Exception ex) {}
                n1 = ""; try { n1 = c.getKeyName(-22).toUpperCase(); } catch (Exception ex) {}
                n2 = ""; try { n2 = c.getKeyName(22).toUpperCase(); } catch (Exception ex) {}
                // Names containing "2" are tried before "RIGHT" matches, and the returned code is
                // fixed per check rather than always the code whose name matched. For example, a
                // "SOFT2" name read from 21 returns -22.
                if (n1.indexOf("SOFT") >= 0 && n1.indexOf("2") >= 0) return -22;
                if (n0.indexOf("SOFT") >= 0 && n0.indexOf("2") >= 0) return -22;
                if (n2.indexOf("SOFT") >= 0 && n2.indexOf("2") >= 0) return 22;
                if (n1.indexOf("SOFT") >= 0 && n1.indexOf("RIGHT") >= 0) return -21;
                if (n0.indexOf("SOFT") >= 0 && n0.indexOf("RIGHT") >= 0) return 22;
                if (n2.indexOf("SOFT") >= 0 && n2.indexOf("RIGHT") >= 0) return -22;
            } else
            if (platform.equals("nokia")) {
                return -7;
            } else
            if (platform.equals("samsung")) {
                return -7;
            } else
            if (platform.equals("siemens")) {
                // Only code -4 is examined. It is accepted when the name contains "SOFT" together
                // with "4" or "RIGHT", and otherwise control falls through to -7.
                int k = -4;
                String name = c.getKeyName(k).toUpperCase();
                if (name.indexOf("SOFT") >= 0) {
                    if (name.indexOf("4") >= 0) return k;
                    if (name.indexOf("RIGHT") >= 0) return k;
                }
            } else
            if (platform.equals("sonyericsson")) {
                return -7;
            } else
            if (platform.equals("sun")) {
                return -7;
            } else
            if (platform.equals("intent")) {
                return 0xE002;
            } else
            if (platform.equals("NA")) {
                // Scan key codes for one whose name marks it as the right soft key
                for (int k = -125; k <= 125; k++) {
                    if (k == 0) k++;
                    String name = c.getKeyName(k).toUpperCase();
                    if (name.indexOf("SOFT") >= 0) {
                        if (name.indexOf("2") >= 0) return k;
                        if (name.indexOf("4") >= 0) return k;
                        if (name.indexOf("RIGHT") >= 0) return k;
                    }
                }
            }
            return -7;
        }
        catch(Throwable thr) {
            return -7; // Default for most phones
        }
    }
    
    /**
     * Returns 0 for labels not listed and when the samsung name check fails; mapKeyCode compares
     * against 0 like any other stored code.
     */
    private static int findClearKeyCode(Canvas c) {
        try {
            if (platform.equals("nokia")) {
                return -8;
            } else
            if (platform.equals("samsung")) {
                // Takes -8 only when that code's name contains "CLEAR". If getKeyName throws here,
                // the catch returns -8 instead of 0.
                if (c.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) return -8;
                return 0;
            } else
            if (platform.equals("sonyericsson")) {
                return -8;
            } else
            if (platform.equals("sun")) {
                return -8;
            } else if (platform.equals("blackberry")) {
                return 8;
            }
            else
            if (platform.equals("motorola")) {
                return -8;
            }
            return 0;
        }
        catch(Throwable thr) {
            return -8; // Default for most phones
        }
    }

    public static void init(Canvas c) {
        // detectPlatform must come first because each find method branches on the stored label.
        platform = detectPlatform(c);
        leftSoftKey = findLeftSoftKeyCode(c);
        rightSoftKey = findRightSoftKeyCode(c);
        clearKey = findClearKeyCode(c);
        // Stays 0 unless the platform label matches below.
        menuKey = 0;
        if (platform.equals("sonyericsson")) {
            menuKey = -11;
        }
    }
    
    // Translates a device key code into the application's own key index
    public static int mapKeyCode(Canvas c, int keyCode) {
        // Keypad characters are checked before the stored codes, so a detected soft, clear or menu
        // code equal to one of these characters maps to its keypad index instead. For example, '5'
        // maps to 14.
        switch (keyCode) {
            case '#': return 20;
            case '*': return 21;
            case '0': return 19;
            case '1': return 10;
            case '2': return 11;
            case '3': return 12;
            case '4': return 13;
            case '5': return 14;
            case '6': return 15;
            case '7': return 16;
            case '8': return 17;
            case '9': return 18;
        }
        // Checked in order left, right, clear, menu, so when two stored codes are equal the
        // earlier index wins. A keyCode of 0 maps to 7 or 8 whenever clearKey or menuKey was left
        // at 0.
        if (keyCode == leftSoftKey) {
            return 5;
        } else
        if (keyCode == rightSoftKey) {
            return 6;
        } else
        if (keyCode == clearKey) {
            return 7;
        } else
        if (keyCode == menuKey) {
            return 8;
        } else
        if (keyCode == -50) {
            return 9;
        } else {
            try {
                // Only codes not matched above reach getGameAction. A code it rejects with
                // IllegalArgumentException, or one with no direction or fire action, yields 30.
                int ga = c.getGameAction(keyCode);
                switch (ga) {
                    case Canvas.UP: return 0;
                    case Canvas.DOWN: return 1;
                    case Canvas.LEFT: return 2;
                    case Canvas.RIGHT: return 3;
                    case Canvas.FIRE: return 4;
                }
            }
            catch (IllegalArgumentException e) {
                return 30;
            }
            return 30;
        }
    }
}
