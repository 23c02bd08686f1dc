/*
 * Builds the motion-choice dialog, localized by the default locale, with one bundled VMD motion
 * and a file-picker row, preselecting MainMT's current motionIndex. On Yes, the bundled choice
 * shows a delayed progress indicator and queues selectMotion on MainMT. The picker row opens a
 * system chooser for a VMD file, whose result returns to MainActivity under request code
 * R.string.VMD_file_select.
 */
package jp.co.brisatro.mms.tinyar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.Callable;

public class VmdSelectDialog extends AlertDialog.Builder
{
    /**
     * Static and reset by each constructor; both arrays hold two rows, so row 0 is the motion and
     * row 1 (items.length - 1) is the picker.
     */
    static CharSequence[] items;
    static CharSequence[] japaneseItems = { "腰振りダンス", "ファイル選択" };
    static CharSequence[] englishItems = { "Koshihuri dance", "Select VMD file" };
    int selectedIndex = 1;
    final MainActivity activity;

    public VmdSelectDialog( MainActivity _activity )
    {
        super( _activity );
        activity = _activity;
        final MainMT mt = activity.getMainMt();

        if ( Locale.getDefault().equals( Locale.JAPAN ) )
        {
            items = japaneseItems;
        }
        else
        {
            items = englishItems;
        }
        // Replaces the initial 1 so the checked row follows mt.motionIndex; for example,
        // motionIndex 0 checks the dance.
        selectedIndex = mt.motionIndex;
        
        setTitle( activity.getString(R.string.VMD_motion_select) );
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

                    // Every row except the last loads a bundled motion.
                    if ( selectedIndex != items.length - 1 )
                    {
                        // Called before the load is queued, so progress is already pending while
                        // mt works.
                        activity.showProgressDelayed();
                        // selectMotion runs when mt processes its queue and reads selectedIndex at
                        // that time.
                        mt.enqueue( new Callable<Object>()
                            {
                                public Object call()
                                {
                                    mt.selectMotion( selectedIndex );
                                    return null;
                                }
                            } );
                    }
                    else
                    {
                        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
                        intent.setType( "application/x-mmd-vmd" );
                        try
                        {
                            // If startActivityForResult throws, for example because no app can
                            // handle the chooser, a long toast is shown instead.
                            activity.startActivityForResult( Intent.createChooser( intent,
                                    activity.getResources().getString(R.string.VMD_file_select) ), R.string.VMD_file_select );
                        }
                        catch ( Throwable e )
                        {
                            Toast.makeText( activity, "Can't start file manager.", Toast.LENGTH_LONG ).show();
                        }
                    }
                }
            } );

        // No closes the dialog without changing the motion.
        setNegativeButton( R.string.No, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                }
            } );
    }

}
