package com.pellator.merchantclient.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;

public class DataUtils {

    /**
     * This uses the lenient toIntLenient, which also accepts strings, booleans and floating types.
     * toInt(Object, int) accepts only Integer and Long.
     */
    public static int toInt(Object value) {
        return toIntLenient(value, 0);
    }

    public static double toDouble(Object value) {
        return toDouble(value, 0);
    }

    private static File getExternalCacheDir(Context context) {
        // The path is built by hand from the external storage root, for example
        // <root>/Android/data/com.example/cache/.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static boolean toBoolean(Object v) {
        if (v == null) {
            return false;

        } else if (v instanceof Integer) {
            int n = ((Integer)v).intValue();
            // Only 1 is true; 2 or -1 give false, and a Long 1 is not an Integer, so it reaches
            // the last branch and gives false.
            return n == 1;

        } else if (v instanceof String) {
            // "TRUE" and "True" match, but "1" must match exactly and text such as "yes" gives
            // false.
            if (((String) v).equalsIgnoreCase("true")) return true;
            else if (((String) v).equals("1")) return true;
            else return false;

        } else if (v instanceof Boolean) { // Boolean
            return ((Boolean)v).booleanValue();

        } else return false;
    }

    public static double toDouble(Object v, double defaultDouble) {
        if (v == null) {
            return defaultDouble;
        }
        if (v instanceof Double) {
            return ((Double)v).doubleValue();
        }
        if (v instanceof Float) {
            return ((Float)v).doubleValue();
        }
        if (v instanceof Integer) {
            return ((Integer)v).doubleValue();
        }
        if (v instanceof Long) {
            return ((Long)v).doubleValue();
        }
        // Strings are parsed only when StringUtils.isNumeric accepts them; any other string, or
        // any other type, gets the default.
        if ((v instanceof String) && StringUtils.isNumeric((String) v))
            return Double.parseDouble((String) v);
        return defaultDouble;
    }

    public static int toInt(Object v, int defaultInteger) {
        if (v == null) {
            return defaultInteger;
        }
        if (v instanceof Integer) {
            return ((Integer)v).intValue();
        }
        if (v instanceof Long) {
            // Narrowing keeps the low 32 bits, so 4294967297L (2^32 + 1) becomes 1.
            return ((Long)v).intValue();
        }
        return defaultInteger;
    }

    public static long toLong(Object v, long defaultLong) {
        // A Double is truncated toward zero (2.9 gives 2, -2.9 gives -2); strings, floats and
        // other types keep the default.
        if (v != null)
            if (v instanceof Long) {
                defaultLong = ((Long)v).longValue();
            } else if (v instanceof Integer) {
                defaultLong = ((Integer)v).intValue();
            } else if (v instanceof Double) {
                defaultLong = ((Double)v).longValue();
            }
        return defaultLong;
    }

    public static float toFloat(Object v, float defaultFloat) {
        // Integer and Long values aren't handled and return the default.
        if (v != null)
            if (v instanceof Float)
                defaultFloat = ((Float)v).floatValue();
            else if (v instanceof Double) {
                defaultFloat = ((Double)v).floatValue();
            }
        return defaultFloat;
    }

    public static String getPicsDir(Context context) {
        File dirFile = new File(getCacheDirPath(context.getApplicationContext(), "pics"));
        // Returns null only when the directory neither exists nor can be created; the result ends
        // with a separator so a file name can be appended directly.
        if (!(dirFile.exists() || dirFile.mkdirs())) {
            return null;
        }
        return dirFile.getAbsolutePath() + File.separator;
    }

    public static int toIntLenient(Object v, int defaultInteger) {
        if (v != null) {
            if (v instanceof Integer)
                return ((Integer)v).intValue();
            if (v instanceof Long)
                return ((Long)v).intValue();
            if (v instanceof String) {
                if (StringUtils.isNumeric((String)v))
                    return (int)Double.parseDouble((String)v);
                return defaultInteger;
            }
            if (v instanceof Boolean)
                return ((Boolean)v).booleanValue() ? 1 : 0;
            if (v instanceof Double)
                return ((Double)v).intValue();
            if (v instanceof Float)
                return ((Float)v).intValue();
        }
        return defaultInteger;
    }

    private static String getCacheDirPath(Context context, String dir) {
        String cachePath;
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so the external path is used only
        // when that storage is available.
        if ("mounted".equals(Environment.getExternalStorageState()))
            cachePath = getExternalCacheDir(context).getPath();
        else
            cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + dir).getAbsolutePath();
    }

    public static boolean clearPics(Context context) {
        boolean isSucc = false;
        String dir = getPicsDir(context);
        if (dir != null) {
            File picDir = new File(dir);
            File[] files = picDir.listFiles();
            // Only direct entries are deleted and each delete result is ignored, so true means the
            // directory was available, not that it is now empty.
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    file.delete();
                }
            }
            isSucc = true;
        }
        return isSucc;
    }

    public static int dpToPx(Context context, float dip) {
        Resources r = context.getResources();
        // The result is truncated: 1.5 dp at density 1.5
        // gives 2.25, which is returned as 2.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        return (int) px;
    }
}
