/*
 * Builds the model-choice dialog: a single-choice list in Japanese or English, picked by the
 * default locale, whose checked row starts at MainMT's current model index. Tapping a row only
 * records it in selectedIndex, and the Yes button then acts on it. A bundled model shows an
 * interstitial activity and queues a selectModel call on MainMT. The last row instead opens a
 * system chooser for a PMD file, whose result returns to MainActivity under the request code
 * R.string.PMD_file_select.
 */
package jp.co.brisatro.mms.tinyar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.Callable;

public class ModelSelectDialog extends AlertDialog.Builder
{
    /**
     * Static and reassigned by each constructor to one of the two arrays below; both hold three
     * entries, so the last-row index is 2 in either language.
     */
    static CharSequence[] items;
    static CharSequence[] japaneseItems = { "天羽ソラ", "兵士", "ファイル選択" };
    static CharSequence[] englishItems = { "Sora Amaha", "pawn", "Select PMD file" };
    int selectedIndex = 1;
    final MainActivity activity;

    public ModelSelectDialog( MainActivity _activity )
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
        // Replaces the initial 1, so the preselected row mirrors mt.modelIndex; for example,
        // modelIndex 0 checks the first model.
        selectedIndex = mt.modelIndex;
        
        setTitle( activity.getString(R.string.selectOpenCLModel) );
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
                    // Rows 0 and 1 are bundled models; row 2 (items.length - 1) is the file
                    // picker.
                    if ( selectedIndex != items.length - 1 )
                    {
                        Intent i = new Intent();
                        i.setClass( activity, InterstitialAdActivity.class );
                        activity.startActivity( i );
                        
                        // The switch is handed to mt's queue instead of being called here; call()
                        // reads selectedIndex when it executes.
                        mt.enqueue( new Callable<Object>()
                            {
                                public Object call()
                                {
                                    mt.selectModel( selectedIndex );
                                    return null;
                                }
                            } );
                    }
                    else
                    {
                        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
                        intent.setType( "application/x-mmd-pmd" );
                        try
                        {
                            // The request code is the string resource id, so MainActivity's
                            // onActivityResult has to compare against R.string.PMD_file_select to
                            // receive the chosen file.
                            activity.startActivityForResult( Intent.createChooser( intent,
                                    activity.getResources().getString(R.string.PMD_file_select) ), R.string.PMD_file_select );
                        }
                        catch ( Throwable e )
                        {
                            // Reached when the chooser cannot be started; the user gets a long
                            // toast and no model changes.
                            Toast.makeText( activity, "Can't start file manager.", Toast.LENGTH_LONG ).show();
                        }
                    }
                }
            } );

        // No only dismisses the dialog; the current model stays loaded.
        setNegativeButton( R.string.No, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                }
            } );
    }

}
