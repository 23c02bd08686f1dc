/*
 * Serves as the settings screen, inflated from R.xml.settings, and as a set of static accessors
 * that read and write the app's default SharedPreferences from any Context. Numeric options are
 * stored as strings and parsed on read, with fixed fallbacks. The product-list cache and its fetch
 * time are written with commit.
 */
package jp.co.brisatro.mms.tinyar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class PreferenceActivity
    extends android.preference.PreferenceActivity
{
    static public int getTextureQuality( Context activity )
    {   
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A list-preference value stored as a string; a missing key yields "256", and a stored "0"
        // is also mapped to 256. A non-numeric value makes parseInt throw to the caller.
        int w = Integer.parseInt( prefs.getString( "textureQuality_key", "256" ) );
        return w == 0 ? 256 : w;
    }
    
    static public void setLastProductListTime( Context activity, long time )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastGetProductListTime_key", time );
        // commit writes synchronously, so a later getLastProductListTime call sees the new time.
        editor.commit();
    }

    static public void setProducts( Context activity, String products )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("products", products );
        editor.commit();
    }

    static public int getPhysicsAccuracy( Context activity )
    {   
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Uses the same scheme as texture quality: a missing key or a stored "0" gives 60.
        int w = Integer.parseInt( prefs.getString( "physicsAccuracy_key", "60" ) );
        return w == 0 ? 60 : w;
    }
    
    static public float getEdgeSize( Context activity )
    {
        float e = 0.01f;
        // Unlike the integer getters, any failure, including an unparsable string, falls back to
        // 0.01; there is no zero check, so a stored "0" returns 0.
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            e = Float.parseFloat( prefs.getString( "edgeSize_key", "0.01" ) );
        }
        catch ( Exception ex )
        {
            // do nothing
        }
        return e;
    }
    
    static public boolean isKeepScreenOn( Context activity )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean( "keepScreenOn_key", false );
    }
    
    static public long getLastProductListTime( Context activity )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
        // Returns 0 when no fetch time has ever been stored.
        return prefs.getLong("lastGetProductListTime_key", 0 );
    }
    
    static public String getProducts( Context activity )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
        // Returns the string "[]" when setProducts has never saved anything.
        return prefs.getString("products", "[]" );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        addPreferencesFromResource( R.xml.settings );
    }
}
