/*
 * Picks and loads the car marker bitmap for a bearing, and keeps the last driver position in a
 * static field shared across the process. getDrawableString maps a bearing to a sprite name, which
 * getDrawable resolves and scales to half size.
 */
package wizz.taxi.wizzcustomer.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.model.LatLng;

import wizz.taxi.wizzcustomer.R;

public class DriverCarUtils {

    private static final float zoomDivision = 13;
    private static final float maxScale = 1.6f;
    private static final float minScale = 0.6f;
    private static final int pointSize = 150;
    private static LatLng latLng;

    public static String getDrawableString(float bearing) {
        // Bearing 47 rounds to 50 and pads to "sprite_saloon_050"; 8 gives "sprite_saloon_010".
        int rounded = roundBearing(bearing);
        String rotationString = String.valueOf(rounded);
        if (rounded < 10) {
            rotationString = "00" + rotationString;
        } else if (rounded < 100) {
            rotationString = "0" + rotationString;
        }
        return "sprite_saloon_" + rotationString;
    }

    public static Bitmap getDrawable(Activity activity, String drawableImage){

        int drawableResId = activity.getResources().getIdentifier(drawableImage, "drawable", activity.getPackageName());

        BitmapDrawable bitmapDrawable;
        // getIdentifier returns 0 when no drawable has that name, so sprite_saloon_000 is used
        // instead.
        if (drawableResId == 0){
             bitmapDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.sprite_saloon_000);
        } else {
             bitmapDrawable = (BitmapDrawable) activity.getResources().getDrawable(drawableResId);
        }

        // Half the intrinsic width and height, unfiltered; the drawable must be a BitmapDrawable
        // for the cast.
        return Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), bitmapDrawable.getIntrinsicWidth()/2, bitmapDrawable.getIntrinsicHeight()/2, false);
    }

    public static Bitmap getDrawableHTTP(Activity activity){
        BitmapDrawable bitmapDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.graphic_taxi_location);
        return Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), bitmapDrawable.getIntrinsicWidth()/2, bitmapDrawable.getIntrinsicHeight()/2, false);
    }

    private static float workOutScale(float zoomLevel) {
        // Zoom over 13, clamped to 0.6 to 1.6: zoom 15 gives about 1.15, zoom 5 gives 0.6.
        float newScale = zoomLevel / zoomDivision;

        if (newScale < minScale){
            newScale = minScale;
        } else if (newScale > maxScale){
            newScale = maxScale;
        }
        return newScale;
    }

    private static int roundBearing(float bearing){
        // Adding 5 then truncating to tens rounds non-negative bearings to the nearest 10, so 355
        // becomes 360.
        return ((int) ((bearing + 5) / 10)) * 10;
    }

    public static void setDriverLatLng(LatLng latLngUpdate){
        latLng = latLngUpdate;
    }

    /**
     * Null until setDriverLatLng has been called.
     */
    public static LatLng getDriverLatLng(){
        return  latLng;
    }
}
