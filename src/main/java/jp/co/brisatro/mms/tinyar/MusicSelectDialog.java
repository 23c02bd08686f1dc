/*
 * Builds the background-music dialog, localized by the default locale, offering silence, the
 * bundled looping track, or an audio file from a system chooser. Its initial row is derived from
 * MainActivity's musicPlayer and musicUri. On Yes, it releases any current player and clears the
 * URI fields while holding the activity's monitor, then starts the newly chosen source. A picked
 * file comes back through onActivityResult with request code R.string.music_select.
 */
package jp.co.brisatro.mms.tinyar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.util.Locale;

public class MusicSelectDialog extends AlertDialog.Builder
{
    /**
     * Static and swapped by each constructor; both arrays have three rows: 0 is silence, 1 is the
     * bundled track, 2 is the file picker.
     */
    static CharSequence[] items;
    static CharSequence[] japaneseItems = { "無し", "Libera me", "ファイル選択" };
    static CharSequence[] englishItems = { "no music", "Libera me", "Select music" };
    int selectedIndex = 1;
    final MainActivity activity;

    public MusicSelectDialog( MainActivity _activity )
    {
        super( _activity );
        activity = _activity;

        if ( Locale.getDefault().equals( Locale.JAPAN ) )
        {
            items = japaneseItems;
        }
        else
        {
            items = englishItems;
        }
        // No player means row 0; a player without a URI is the bundled track, row 1; a player with
        // a URI was a picked file, row 2. For example, musicPlayer set and musicUri null checks
        // Libera me.
        selectedIndex = activity.musicPlayer == null ? 0 : activity.musicUri == null ? 1 : items.length - 1;
        
        setTitle( activity.getString(R.string.selectMusic) );
        setSingleChoiceItems( items, selectedIndex, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    selectedIndex = which;
                }
            } );

        setPositiveButton( activity.getString(R.string.Yes), new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    // Locks on the activity so the player and URI fields are replaced as one step
                    // against other code synchronizing on the activity.
                    synchronized ( activity )
                    {
                        // The old player is released even when the same row is picked again, so it
                        // is never left playing beside a new one.
                        if ( activity.musicPlayer != null )
                        {
                            activity.musicStarted = false;
                            activity.musicPlayer.release();
                            activity.musicPlayer = null;
                        }
                        // The URI fields are cleared for every choice; for row 2 they stay null
                        // until the picked file is returned.
                        activity.musicUriString = null;
                        activity.musicUri = null;
                        
                        if ( selectedIndex != 0 )
                        {
                            if ( selectedIndex != items.length - 1 )
                            {
                                // Loads the raw resource, loops it, and sets musicStarted true,
                                // matching the false written when a player is released.
                                activity.musicPlayer = MediaPlayer.create( activity,
                                        R.raw.liber );
                                activity.musicPlayer.setLooping( true );
                                activity.musicPlayer.start();
                                activity.musicStarted = true;
                            }
                            else
                            {
                                Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
                                intent.setType( "audio/*" );
                                try {
                                    // The request code is the string resource id; music stays off
                                    // while the chooser is open, and a long toast replaces it if
                                    // the chooser cannot start.
                                    activity.startActivityForResult( Intent.createChooser( intent,
                                            activity.getResources().getString(R.string.music_select) ), R.string.music_select );
                                } catch ( Throwable e )
                                {
                                    Toast.makeText( activity, "Can't start file manager.", Toast.LENGTH_LONG ).show();
                                }
                            }
                        }
                    }
                }
            } );

        // No leaves the current music and its fields untouched.
        setNegativeButton( R.string.No, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                }
            } );
    }

}
