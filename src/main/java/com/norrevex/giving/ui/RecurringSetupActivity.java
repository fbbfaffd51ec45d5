/*
 * Edits the recurrence type and start date of a gift passed in as JSON and returns the edited gift
 * as JSON to the activity that started it. loadGiftData must run before setupUI, because the
 * spinner and calendar both read and write mGift. Each change updates mGift and then the status
 * text from the gift's description. The check icon returns RESULT_OK with the gift under "gift",
 * while Cancel and Back finish without setting a result, so the caller sees the default cancelled
 * result.
 */
package com.norrevex.giving.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.norrevex.easytithe.R;
import com.norrevex.giving.models.Gift;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

public class RecurringSetupActivity extends AppCompatActivity {
    private Gift mGift;

    private TextView txtStatus;

    /**
     * The caller's onActivityResult receives requestCode, along with the edited gift under "gift"
     * when the user confirms.
     */
    public static void launch(Activity parent, Gift gift, int requestCode){
        Intent intent = new Intent(parent, RecurringSetupActivity.class);
        intent.putExtra("gift", gift.toJSONString());
        parent.startActivityForResult(intent, requestCode);
        parent.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurring_setup);
        // Touches outside the window do not close the screen, so edits can only end through the
        // check icon, Cancel or Back.
        setFinishOnTouchOutside(false);
        setTitle("Recurrence");

        loadGiftData();

        setupToolbar();
        setupUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the payment-method-details menu; only its action_cancel item is handled here.
        getMenuInflater().inflate(R.menu.menu_payment_method_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The navigation (check) icon confirms the selection.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Passes null because the call does not come from a view click.
            doneButtonTapped(null);
            return true;
        }

        if (id == R.id.action_cancel){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadGiftData(){
        Bundle extras = getIntent().getExtras();
        String str = extras.getString("gift");

        // Without a "gift" extra mGift stays unset; launch always puts one in.
        if (str == null){
            return;
        }

        mGift = Gift.fromJSON(str);
    }

    private void setupUI(){
        txtStatus = findViewById(R.id.txtStatus);

        setupRecurrenceOptions();
        setupCalendar();
    }

    private void setupCalendar(){
        CalendarPickerView calendar = findViewById(R.id.calendar);

        Calendar nextYear = Calendar.getInstance();
        // The selectable range ends one month from today.
        nextYear.add(Calendar.MONTH, 1);

        Date selection = mGift.getStartDate();
        // A gift with no start date gets today's date and keeps it, so the returned gift has a
        // start date even if the user never taps the calendar.
        if (selection == null){
            selection = new Date();
            mGift.setStartDate(selection);
        }

        // The range starts at the selected date, so days before the gift's current start date
        // cannot be chosen.
        calendar.init(selection, nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(selection);

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                mGift.setStartDate(date);
                updateStatus();
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }

    private void setupRecurrenceOptions(){
        Spinner spinner = findViewById(R.id.spinRecurrenceType);

        // Spinner positions map by index onto Gift.RecurrenceType.values() below, so this order
        // must follow the enum's declaration order; "Monthly" at position 3 becomes values()[3].
        final String[] options = {"None (one time gift)", "Weekly", "Biweeky", "Monthly", "Quarterly"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, options);

        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Each selection writes the type into mGift and refreshes the status right away.
                Gift.RecurrenceType recurType = Gift.RecurrenceType.values()[i];
                mGift.setRecurrenceType(recurType);
                updateStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Only recurring gifts move the spinner off position 0; the switch turns the stored type
        // back into its position in options.
        if (mGift.isRecurring()){
            Gift.RecurrenceType recurrenceType = mGift.getRecurrenceType();
            int index = 0;
            switch (recurrenceType){
                case WEEKLY:
                    index = 1;
                    break;
                case BIWEEKLY:
                    index = 2;
                    break;
                case MONTHLY:
                    index = 3;
                    break;
                case QUARTERLY:
                    index = 4;
                    break;
                default:
                    index = 0;
                    break;
            }

            spinner.setSelection(index);
        }
    }

    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        MaterialMenuDrawable materialIcon = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        materialIcon.setIconState(MaterialMenuDrawable.IconState.CHECK);
        toolbar.setNavigationIcon(materialIcon);
        toolbar.setNavigationContentDescription("Navigate up");
    }

    /**
     * Returns the gift, including any edits, as JSON with RESULT_OK, then closes through
     * onBackPressed for the slide-out animation.
     */
    public void doneButtonTapped(View view){
        Intent data = new Intent();
        data.putExtra("gift", mGift.toJSONString());
        setResult(Activity.RESULT_OK, data);
        onBackPressed();
    }

    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(0, R.anim.slide_out);
    }

    private void updateStatus(){
        // The status text always reflects mGift's current recurrence and start date through its
        // own description.
        String description = mGift.getDescription();
        txtStatus.setText(description);
    }
}
