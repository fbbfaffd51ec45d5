/*
 * Binds one editable row of a person-edit list to an IndividualDetailElement and reports every
 * user change to an ItemChangeListener, keyed by the holder's adapter position. bind first resets
 * every view that a helper may have set for an earlier element. It then dispatches on element.kind
 * to a helper that picks the input type and icon. The helper also decides whether the value is
 * typed into txtValue or chosen through btnEdit, using a date picker or a single-choice
 * MaterialDialog. The holder is itself the text watcher and the date, long-click, choice and
 * action-click callback, so each helper only wires views to it.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.service.TextFieldData;
import com.norrevex.simplechurch.ui.IndividualEditActivity;
import com.norrevex.simplechurch.util.BuildUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class EditViewHolder extends SimpleViewHolder implements TextWatcher, DatePickerDialog.OnDateSetListener, View.OnLongClickListener, MaterialDialog.ListCallbackSingleChoice, View.OnClickListener {
    /**
     * Per-field metadata that bindTextField looks up by element.sourceField. It is not assigned
     * here, so it must be set before an element that reaches the default branch is bound.
     */
    HashMap<String, TextFieldData> fieldData;
    private final Button btnEdit;
    private final Button btnAction;
    /**
     * Receives every event this holder reports. Each call passes getAdapterPosition() so the
     * listener can find the element being edited.
     */
    private final ItemChangeListener mChangeListener;
    private final LinearLayout layoutContent;

    /**
     * btnEdit is found by the btnDate id and txtValue by the editValue id. imgIcon, txtLabel and
     * txtValue are fields inherited from SimpleViewHolder.
     */
    EditViewHolder(View v, ItemChangeListener changeListener) {
        super(v);
        btnEdit = v.findViewById(R.id.btnDate);
        imgIcon = v.findViewById(R.id.imgIcon);
        txtLabel = v.findViewById(R.id.txtLabel);
        txtValue = v.findViewById(R.id.editValue);
        btnAction = v.findViewById(R.id.btnAction);
        layoutContent = v.findViewById(R.id.layoutContent);
        mChangeListener = changeListener;
    }

    @Override
    public void bind(Activity activity, IndividualDetailElement element) {
        layoutContent.setVisibility(View.VISIBLE);
        imgIcon.setVisibility(View.VISIBLE);
        btnAction.setVisibility(View.GONE);
        btnAction.setContentDescription("");
        btnAction.setFocusable(false);
        btnEdit.setVisibility(View.GONE);
        btnEdit.setContentDescription("");
        btnEdit.setFocusable(false);
        txtValue.setVisibility(View.VISIBLE);
        // The watcher is detached before the text is cleared and refilled, so binding does not
        // call onTextChange with the old or the new value. It is added back only after the helper
        // has set the text, so from then on only user edits are reported.
        txtValue.removeTextChangedListener(this);
        txtValue.setText("");
        txtValue.setHint("");
        txtValue.setContentDescription(element.name);
        txtValue.setOnClickListener(null);
        txtValue.setOnFocusChangeListener(null);
        txtValue.setOnLongClickListener(null);
        btnEdit.setOnLongClickListener(null);
        // Pressing the call key, on key-down only, is reported through onNextButtonClicked. Any
        // other key returns false and is left to the default handling.
        txtValue.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent != null) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (keyCode == KeyEvent.KEYCODE_CALL) {
                        mChangeListener.onNextButtonClicked(getAdapterPosition());
                        return true;
                    }
                }
                return false;
            }
        });

        txtLabel.setVisibility(View.VISIBLE);
        txtLabel.setText(element.name);
        txtLabel.setContentDescription(String.format(Locale.US, "Label for %s", element.name));
        txtLabel.setFocusable(false);

        // Any kind not listed here falls to bindTextField, which may still turn the row into a
        // select button based on fieldData.
        switch (element.kind) {
            case USERNAME:
                bindUsernameField(element);
                break;
            case PASSWORD:
                bindPasswordField(element);
                break;
            case PHONE:
                bindPhoneField(element);
                break;
            case EMAIL:
                bindEmailField(element);
                break;
            case ADDRESS:
                bindAddressField(element);
                break;
            case ADDRESS_TYPE:
                bindAddressTypeField(activity, element);
                break;
            case ADDRESS_DATE:
                bindAddressDateField(activity, element);
                break;
            case DATE:
                bindDateField(activity, element);
                break;
            case GENDER:
                bindGenderField(activity, element);
                break;
            case ACTION:
                bindActionField(element);
                break;
            default:
                bindTextField(activity, element);
                break;
        }

        txtValue.addTextChangedListener(this);
    }

    /**
     * Action rows hide the whole label-and-value block and show only btnAction, whose clicks go to
     * onClick and then to onActionButtonClicked.
     */
    private void bindActionField(IndividualDetailElement element) {
        btnAction.setText(element.name);
        btnAction.setOnClickListener(this);
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setContentDescription(element.name);
        layoutContent.setVisibility(View.GONE);
    }

    private void bindAddressField(IndividualDetailElement element) {
        imgIcon.setImageResource(R.drawable.ic_map);
        txtValue.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        txtValue.setText(element.value);
    }

    /**
     * The value is shown only on btnEdit, and txtValue is hidden. A click opens a month-and-day
     * picker seeded from element.getCalendarValue(), whose result reaches onDateSet. A long click
     * asks the listener to reset the row.
     */
    private void bindAddressDateField(Activity activity, final IndividualDetailElement element) {
        final EditViewHolder ref = this;
        btnEdit.setVisibility(View.VISIBLE);
        btnEdit.setText(element.value);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment.forMonthDay(element.getCalendarValue(), ref)
                        .show(activity.getFragmentManager(), "datePicker");
            }
        });
        btnEdit.setOnLongClickListener(this);
        btnEdit.setContentDescription(element.name);
        imgIcon.setImageResource(R.drawable.ic_date);
        txtValue.setVisibility(View.GONE);
    }

    private void bindAddressTypeField(final Activity activity, final IndividualDetailElement element) {
        imgIcon.setImageResource(R.drawable.ic_map);
        txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
        txtValue.setText(element.value);

        btnEdit.setVisibility(View.VISIBLE);
        // txtValue still receives the raw value even though it is hidden, while the button shows
        // it with each word capitalised, so "mailing" is shown as "Mailing".
        btnEdit.setText( WordUtils.capitalize(element.value) );
        btnEdit.setContentDescription(element.name);
        txtValue.setVisibility(View.GONE);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] list = new CharSequence[3];
                list[0] = "Residential & Mailing";
                list[1] = "Residential";
                list[2] = "Mailing";

                // element.data is taken as the index of the current choice among the three
                // entries, so 0 preselects "Residential & Mailing". The picked text reaches the
                // listener through onSelection.
                showOptions(activity, element.name, list, element.data.intValue());
            }
        });
    }

    private void bindPasswordField(IndividualDetailElement element) {
        imgIcon.setImageResource(android.R.color.transparent);
        imgIcon.setVisibility(View.GONE);
        txtValue.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtValue.setHint("Must be at least 6 characters");
        txtValue.setText(element.value);
    }

    private void bindUsernameField(IndividualDetailElement element) {
        imgIcon.setImageResource(android.R.color.transparent);
        imgIcon.setVisibility(View.GONE);
        txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
        txtValue.setText(element.value);
        txtValue.setFocusable(true);
        // When the field loses focus, the typed username is sent to
        // IndividualEditActivity.sendUsernameRequest. Before Lollipop the view's context is a
        // ContextWrapper whose base context is taken as the activity, hence the unwrap. Any
        // failure, such as a host that is not that activity, is logged and swallowed.
        txtValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gotFocus) {
                if (!gotFocus) {
                    try {
                        if (BuildUtils.PRE_LOLLIPOP) {
                            EditText field = (EditText) view;
                            String username = field.getText().toString();
                            final IndividualEditActivity activity = (IndividualEditActivity) ((ContextWrapper) field.getContext()).getBaseContext();
                            activity.sendUsernameRequest(username);
                        } else {
                            final IndividualEditActivity activity = (IndividualEditActivity) view.getContext();
                            activity.sendUsernameRequest(((EditText) view).getText().toString());
                        }
                    } catch (Exception ex) {
                        Log.e("EditViewHolder", ex.getMessage(), ex);
                    }
                }
            }
        });
    }

    private void bindDateField(Activity activity, final IndividualDetailElement element) {
        final EditViewHolder ref = this;
        imgIcon.setImageResource(R.drawable.ic_date);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can be set only through the
        // picker. The picker opens both on click and when the field gains focus.
        txtValue.setInputType(InputType.TYPE_NULL);

        txtValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment.forDate(element.getCalendarValue(), ref)
                        .show(activity.getFragmentManager(), "datePicker");
            }
        });
        txtValue.setHint(R.string.select_date);

        // The value is written only when it is non-empty, so the select_date hint stays visible
        // for an unset date.
        if (element.value != null && !element.value.isEmpty()) {
            txtValue.setText(element.value);
        }
        // A long press on the date field calls onResetNeededAt for this row.
        txtValue.setOnLongClickListener(this);
        txtValue.setContentDescription(element.name);
        txtValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gotFocus) {
                if (gotFocus) {
                    DatePickerFragment.forDate(element.getCalendarValue(), ref)
                            .show(activity.getFragmentManager(), "datePicker");
                }
            }
        });
    }

    private void bindEmailField(IndividualDetailElement element) {
        imgIcon.setImageResource(R.drawable.ic_mail);
        txtValue.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        txtValue.setText(element.value);
    }

    private void bindGenderField(final Activity activity, final IndividualDetailElement element) {
        imgIcon.setVisibility(View.GONE);
        imgIcon.setImageResource(android.R.color.transparent);
        txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
        txtValue.setText(element.value);

        // Gender uses the same button-and-list pattern as address type: element.data is the
        // preselected index, 0 for "Female" and 1 for "Male". btnEdit is enabled explicitly here.
        btnEdit.setVisibility(View.VISIBLE);
        btnEdit.setText( element.value );
        btnEdit.setContentDescription("Gender");
        txtValue.setVisibility(View.GONE);
        btnEdit.setEnabled(true);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] list = new CharSequence[2];
                list[0] = "Female";
                list[1] = "Male";

                showOptions(activity, element.name, list, element.data.intValue());
            }
        });
    }

    private void bindPhoneField(IndividualDetailElement element) {
        imgIcon.setImageResource(R.drawable.ic_phone);
        txtValue.setInputType(InputType.TYPE_CLASS_PHONE);
        txtValue.setText(element.value);
    }

    private void bindTextField(final Activity activity, final IndividualDetailElement element) {
        imgIcon.setImageResource(android.R.color.transparent);
        imgIcon.setVisibility(View.GONE);

        txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
        txtValue.setText(element.value);

        final TextFieldData data = fieldData.get(element.sourceField);
        // Only fields whose metadata type is "select" become a button. With no metadata, or any
        // other type, the row stays a plain editable text field.
        if (data != null) {
            if (data.type.equals("select")) {
                btnEdit.setVisibility(View.VISIBLE);
                btnEdit.setText(element.value);

                txtValue.setVisibility(View.GONE);
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CharSequence[] list = data.options.toArray(new CharSequence[data.options.size()]);
                        // indexOf returns -1 when the current value is not among the options, and
                        // that -1 is passed on unchanged as the preselected index.
                        int selectedIdx = data.options.indexOf(element.value);

                        showOptions(activity, element.name, list, selectedIdx);
                    }
                });
            }
        }
    }

    /**
     * Opens a single-choice list titled with the field name. This holder receives the choice in
     * onSelection.
     */
    private void showOptions(Activity activity, String name, CharSequence[] list, int selectedIdx) {
        new MaterialDialog.Builder(activity)
                .title(name)
                .items(list)
                .itemsCallbackSingleChoice(selectedIdx, this)
                .show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Each change, including each keystroke, reports the full current text rather than only what
     * changed.
     */
    @Override
    public void afterTextChanged(Editable generalField) {
        int position = getAdapterPosition();
        String text = generalField.toString();
        mChangeListener.onTextChange(text, position);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        int position = getAdapterPosition();
        Calendar calendar = Calendar.getInstance();
        // set replaces only the date and keeps the current time of day from getInstance. month is
        // the zero-based value from DatePicker, passed through unchanged.
        calendar.set(year, month, day);
        mChangeListener.onDateChange(calendar, position);
    }

    @Override
    public boolean onLongClick(View view) {
        // Shared by both date widgets. Returning true consumes the press, so no click follows it.
        int position = getAdapterPosition();
        mChangeListener.onResetNeededAt(position);
        return true;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        int pos = getAdapterPosition();
        // Only the chosen text is passed on, not the index which.
        mChangeListener.onSelectionChange(text.toString(), pos);
        return false;
    }

    @Override
    public void onClick(View view) {
        int pos = getAdapterPosition();
        mChangeListener.onActionButtonClicked(pos);
    }
}
