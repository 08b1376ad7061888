/*
 * Shows a menu of tappable tiles, each opening another screen. onCreate loads two typefaces from
 * the app's assets, inflates the layout, looks up the views, applies the bold face to every tile
 * label, sets the header and then attaches click listeners. Several tiles open BatchList_Activity
 * with a "LaunchActivity" extra naming the screen the batch list should lead to, while others
 * start their target screen directly. The order of calls matters: assignViews needs the content
 * view already set, and assignFonts needs both the views and FontBold already assigned.
 */
package com.belsalio.billetcutting.billetcutting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;

public class MenuActivity extends DashBoardActivity {
 /**
  * Each LinearLayout is a tile's click target and each TextView is the label styled by
  * assignFonts.
  */
 private LinearLayout lytPlanning,lyt_meeting_sheet,lyt_view_sheet,lytStart,lytHourly,lytLosses,lytCommerce,lytEnd,lytSettings;
    private TextView txtPlanning,txt_view_sheet,txtStart,txtHourly,txtLosses,txtMCommer,txt_daily_sheet,txtEnd,txtSettings;
    private ViewStub vsHeader;

    /**
     * Both faces are created in onCreate before assignFonts reads FontBold.
     */
    Typeface Font,FontBold;
    /**
     * findViewById searches the hierarchy inflated by setContentView, so calling this earlier
     * would leave every field null.
     */
    private  void assignViews(){
        vsHeader=(ViewStub)findViewById(R.id.vsHeader);

        lytPlanning = (LinearLayout)findViewById(R.id.lyt_Planning);
        lyt_meeting_sheet=(LinearLayout)findViewById(R.id.lyt_meeting_sheet);
        lyt_view_sheet=(LinearLayout)findViewById(R.id.lyt_view_sheet);

        txtPlanning=(TextView)findViewById(R.id.txt_Planning);

        lytStart = (LinearLayout)findViewById(R.id.lyt_start);
        txt_view_sheet=(TextView)findViewById(R.id.txt_view_sheet);
        txtStart=(TextView)findViewById(R.id.txt_start);

        lytHourly = (LinearLayout)findViewById(R.id.lyt_hourly);
        txtHourly=(TextView)findViewById(R.id.txt_hourly);

        lytLosses = (LinearLayout)findViewById(R.id.lyt_losses);
        txtLosses=(TextView)findViewById(R.id.txt_losses);

        lytCommerce  = (LinearLayout)findViewById(R.id.lyt_commerce);
        txtMCommer=(TextView)findViewById(R.id.txt_MCommer);

        lytEnd = (LinearLayout)findViewById(R.id.lyt_end);
        txtEnd=(TextView)findViewById(R.id.txt_end);
        txt_daily_sheet=(TextView)findViewById(R.id.txt_daily_sheet);

        lytSettings  = (LinearLayout)findViewById(R.id.lyt_settings);
        txtSettings=(TextView)findViewById(R.id.txt_Settings);

    }

    /**
     * Dereferences every label field, so assignViews must have run and found each id, or this
     * throws a NullPointerException.
     */
    private void assignFonts(){
        txtPlanning.setTypeface(FontBold);
        txtStart.setTypeface(FontBold);
        txtHourly.setTypeface(FontBold);
        txtLosses.setTypeface(FontBold);
        txt_view_sheet.setTypeface(FontBold);
        txtMCommer.setTypeface(FontBold);
        txt_daily_sheet.setTypeface(FontBold);
        txtEnd.setTypeface(FontBold);
        txtSettings.setTypeface(FontBold);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The file names are resolved against the app's assets folder.
        Font = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.new_menu);
        assignViews();
        assignFonts();
        setHeader("Menu Screen", true, true);


// Every tile gets a listener; Settings has no screen yet, so its handler is empty.
lytPlanning.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Opens the cutting section screen directly, with no extra.
        startActivity(new Intent(MenuActivity.this, CuttingSectionActivity.class));
    }
});

        lytStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The batch list is told where to go next by the target's simple class name under
                // "LaunchActivity", so renaming BtachStartActivity changes the value sent.
                startActivity(new Intent(MenuActivity.this, BatchList_Activity.class).putExtra("LaunchActivity", BtachStartActivity.class.getSimpleName()));
            }
        });

        lytHourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing pattern, with CuttingHourlyActivity as the destination after a
                // batch is picked.
                startActivity(new Intent(MenuActivity.this, BatchList_Activity.class).putExtra("LaunchActivity", CuttingHourlyActivity.class.getSimpleName()));
            }
        });

        lytLosses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, BatchList_Activity.class).putExtra("LaunchActivity", LossesActivity.class.getSimpleName()));
            }
        });
        lytEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, BatchList_Activity.class).putExtra("LaunchActivity", BatchEndActivity.class.getSimpleName()));
            }
        });
        lytSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lyt_meeting_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the manpower assignment screen directly, without going through the batch
                // list.
                startActivity(new Intent(MenuActivity.this, Assign_Manpower.class));
            }
        });

        lyt_view_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the batch list with PreviousActivity's simple name as the
                // destination.
                startActivity(new Intent(MenuActivity.this, BatchList_Activity.class).putExtra("LaunchActivity", PreviousActivity.class.getSimpleName()));
            }
        });




    }
}
