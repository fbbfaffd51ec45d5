/*
 * Turns a Member into the grouped rows of a person's detail or edit screen, and acts on taps on
 * some of those rows. Static factories each build one element from a kind, a label (name), a value
 * and the Member field it came from (sourceField). Section loaders fill lists for credentials,
 * personal data, contact, addresses, family, groups, dates, custom text and buttons, filtered by
 * Settings and by a Visibility built from the member's active groups. buildSetFor calls them in a
 * fixed order and fills in missing member state as it goes; loadDateData defaults canEditAllFields
 * to true before getCustomData reads it. Instance methods then open maps, email, the dialer or
 * another person's details, depending on the element kind.
 */
package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.data.MemberGroup;
import com.norrevex.simplechurch.data.MemberVisibility;
import com.norrevex.simplechurch.db.GroupWithLeaders;
import com.norrevex.simplechurch.service.AllowedFields;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.Visibility;
import com.norrevex.simplechurch.ui.BaseActivity;
import com.norrevex.simplechurch.ui.GroupsActivity;
import com.norrevex.simplechurch.ui.IndividualDetailActivity;
import com.norrevex.simplechurch.util.DateUtils;
import com.norrevex.simplechurch.util.Gender;
import com.norrevex.simplechurch.util.StringUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class IndividualDetailElement {
    /**
     * The kind decides how a row is drawn and whether launch does anything with it.
     */
    public enum ElementType {
        PHONE,
        EMAIL,
        DATE,
        FAMILY,
        HEADER,
        TEXT,
        PASSWORD,
        USERNAME,
        GENDER,
        ADDRESS,
        ADDRESS_DATE,
        ADDRESS_TYPE,
        ACTION,
        GROUP,
        BUTTON_NOTES,
        BUTTON_INTERACTIONS,
        BUTTON_GENERIC;
        /**
         * Out-of-range ordinals give null rather than throwing: with 17 constants, 16 maps to
         * BUTTON_GENERIC while 17 or -1 return null.
         */
        public static ElementType fromOrdinal(int i) {
            return i >= 0 && i < ElementType.values().length ? ElementType.values()[i] : null;
        }
    }
    public final ElementType kind;
    public Member member;
    public GroupWithLeaders group;
    /**
     * Row label; for headers it holds the main heading, and for the button kinds it holds the
     * button text.
     */
    public final String name;
    /**
     * Shown or edited text; for headers it is the subtitle, and for ACTION rows it is the action
     * word ("add" or "remove").
     */
    public String value;
    /**
     * Number attached by some factories: the family member's uid for FAMILY, 0, 1 or 2 for
     * ADDRESS_TYPE, and the numeric gender for GENDER.
     */
    public Long data;
    /**
     * Family id of a FAMILY row's member, passed on with data when that person's details are
     * opened.
     */
    public Long fid;
    public int buttonTextColor;
    /**
     * Name of the Member field behind the row, such as "phoneCell" or "text3"; it is empty for
     * headers and null for GROUP rows.
     */
    public String sourceField;
    public Visibility visibility;
    /**
     * Only forFamily sets this; it is forwarded to the detail screen of the tapped family member.
     */
    public boolean permissionToViewPhoto = false;
    /**
     * Only set for BUTTON_GENERIC rows, whose factories supply the click behaviour.
     */
    public View.OnClickListener genericButtonClickListener;
    // Marks the first element of a run of elements with the same kind
    boolean isStartOfType = false;

    /**
     * Leaves sourceField null.
     */
    private IndividualDetailElement(String name, String value, ElementType kind) {
        this.name = name;
        this.value = value;
        this.kind = kind;
    }

    /**
     * Used for button rows: the label goes into name, value stays null and the member is kept for
     * the button's handler.
     */
    private IndividualDetailElement(Member member, String value, ElementType kind) {
        this.name = value;
        this.member = member;
        this.kind = kind;
    }

    private IndividualDetailElement(String name, String value, ElementType kind, String sourceField) {
        this.name = name;
        this.value = value;
        this.kind = kind;
        this.sourceField = sourceField;
    }

    /**
     * The parse pattern follows the kind: ADDRESS_DATE values have a full month name and day with
     * no year, while other dates use month/day/four-digit year.
     */
    public Calendar getCalendarValue() {
        String dateFormat = kind == ElementType.ADDRESS_DATE ? "MMMM dd" : "MM/dd/yyyy";

        return DateUtils.getCalendarDate(value, dateFormat);
    }

    /**
     * Writes with the same per-kind pattern that getCalendarValue reads, so a value set here
     * parses back for the same element.
     */
    public void setCalendarValue(Calendar value) {
        String formattedValue = "";

        if (kind == ElementType.ADDRESS_DATE) {
            formattedValue = DateUtils.getDateString(value, "MMMM dd");
        } else {
            formattedValue = DateUtils.getDateString(value, "MM/dd/yyyy");
        }

        this.value = formattedValue;
    }

    /**
     * The action word travels in value, so the edit screen can tell "add" from "remove" while
     * sourceField names the address it applies to.
     */
    public static IndividualDetailElement forAction(String label, String action, String sourceField) {
        return new IndividualDetailElement(label, action, ElementType.ACTION, sourceField);
    }

    private static IndividualDetailElement forAddress(String name, String value, String sourceField) {
        return new IndividualDetailElement(name, value, ElementType.ADDRESS, sourceField);
    }

    public static IndividualDetailElement forAddressDate(String name, String value, String sourceField) {
        return new IndividualDetailElement(name, value, ElementType.ADDRESS_DATE, sourceField);
    }

    /**
     * value must not be null, since equals is called on it. The label maps to a code in data:
     * "mailing" gives 2, "residential" gives 1 and any other text gives 0.
     */
    public static IndividualDetailElement forAddressType(String name, String value, String sourceField) {
        IndividualDetailElement element = new IndividualDetailElement(name, value, ElementType.ADDRESS_TYPE, sourceField);

        if (value.equals("mailing")) {
            element.data = 2L;
        } else if (value.equals("residential")) {
            element.data = 1L;
        } else {
            element.data = 0L;
        }

        return element;
    }

    private static IndividualDetailElement forPassword(String name, String value, String sourceField) {
        return new IndividualDetailElement(name, value, ElementType.PASSWORD, sourceField);
    }

    private static IndividualDetailElement forUsername(String name, String value, String sourceField) {
        return new IndividualDetailElement(name, value, ElementType.USERNAME, sourceField);
    }

    private static IndividualDetailElement forDate(String name, String value, String sourceField) {
        return new IndividualDetailElement(name, value, ElementType.DATE, sourceField);
    }

    private static IndividualDetailElement forEmail(String name, String value, String sourceField) {
        return new IndividualDetailElement(name, value, ElementType.EMAIL, sourceField);
    }

    /**
     * The relationship becomes the label and the full name the value; uid and fid are stored for
     * launchIndividualDetail.
     */
    private static IndividualDetailElement forFamily(Member member, boolean permissionToViewPhoto) {
        IndividualDetailElement element = new IndividualDetailElement(member.relationship, member.getFullName(), ElementType.FAMILY);
        element.data = member.uid;
        element.fid = member.fid;
        element.member = member;
        element.permissionToViewPhoto = permissionToViewPhoto;

        return element;
    }

    /**
     * Gender turns the stored number into display text for value and keeps the number in data;
     * sourceField names the Member field "male".
     */
    private static IndividualDetailElement forGender(String name, Long value) {
        Gender gender = new Gender(value);
        String genderStr = gender.getGenderString();
        IndividualDetailElement element = new IndividualDetailElement(name, genderStr, ElementType.GENDER, "male");
        element.data = gender.getGenderValue();
        return element;
    }

    /**
     * Edit-mode sections pass an empty head with a subtitle, while view-mode sections pass a head
     * with an empty subtitle.
     */
    private static IndividualDetailElement forHeader(String head, String sub) {
        return new IndividualDetailElement(head, sub, ElementType.HEADER, "");
    }

    private static IndividualDetailElement forPhone(String name, String value, String sourceField) {
        return new IndividualDetailElement(name, value, ElementType.PHONE, sourceField);
    }

    private static IndividualDetailElement forText(String name, String value, String sourceField) {
        return new IndividualDetailElement(name, value, ElementType.TEXT, sourceField);
    }

    /**
     * Only group is set; name, value and sourceField stay null.
     */
    private static IndividualDetailElement forGroup(GroupWithLeaders group) {
        IndividualDetailElement element = new IndividualDetailElement(null, null, ElementType.GROUP, null);
        element.group = group;
        return element;
    }

    /**
     * Notes and interactions buttons use the platform's primary text colour rather than the accent
     * colour.
     */
    private static IndividualDetailElement forButtonNotes(String label, Member member) {
        IndividualDetailElement element = new IndividualDetailElement(member, label, ElementType.BUTTON_NOTES);
        element.buttonTextColor = SimpleChurchApplication.getInstance().getResources().getColor(android.R.color.primary_text_light);
        return element;
    }

    private static IndividualDetailElement forButtonInteractions(String label, Member member) {
        IndividualDetailElement element = new IndividualDetailElement(member, label, ElementType.BUTTON_INTERACTIONS);
        element.buttonTextColor = SimpleChurchApplication.getInstance().getResources().getColor(android.R.color.primary_text_light);
        return element;
    }

    /**
     * The label formats the total count into the view_all string and is drawn in the accent
     * colour.
     */
    private static IndividualDetailElement forViewAllButton(Member member, int count, View.OnClickListener clickListener) {
        return forGenericButton(member, SimpleChurchApplication.getInstance().getString(R.string.view_all, count), true, clickListener);
    }

    /**
     * The label uses the member's preferred first name. The handler forwards the tap only when the
     * view's context implements OnAddContactClickListener; otherwise the tap does nothing.
     */
    private static IndividualDetailElement forAddContactButton(Member member) {
        final String buttonText = SimpleChurchApplication.getInstance().getString(
                R.string.add_to_contacts_with_name, member.getPreferredFirstName());
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getContext() instanceof OnAddContactClickListener) {
                    ((OnAddContactClickListener) v.getContext()).onAddContactClicked();
                }
            }
        };
        return forGenericButton(member, buttonText, true, clickListener);
    }

    /**
     * isAccentColor picks between the app accent colour and the platform primary text colour.
     */
    private static IndividualDetailElement forGenericButton(Member member, String label, boolean isAccentColor, View.OnClickListener clickListener) {
        Resources res = SimpleChurchApplication.getInstance().getResources();
        IndividualDetailElement element = new IndividualDetailElement(member, label, ElementType.BUTTON_GENERIC);
        element.buttonTextColor = isAccentColor
                ? res.getColor(R.color.accent_color)
                : res.getColor(android.R.color.primary_text_light);
        element.genericButtonClickListener = clickListener;
        return element;
    }

    /**
     * View-mode entry: includes family, is neither editing nor account creation, and leaves out
     * gender and birthday.
     */
    public static List<List<IndividualDetailElement>> buildSetFor(Member member, Settings settings, List<Long> groupLeaderOnlyGids,
                                                                  List<GroupWithLeaders> groups, Map<Long, List<Long>> peopleGroupIdsMap) {
        return buildSetFor(member, settings, true, false, false, groupLeaderOnlyGids, false, false, groups, peopleGroupIdsMap);
    }

    /**
     * Passes an empty group-id map, so every family photo check receives null group ids.
     */
    public static List<List<IndividualDetailElement>> buildSetFor(Member member, Settings settings, boolean includeFamily, boolean isEditing, List<Long> gidsWithGroupVisibility, List<GroupWithLeaders> groups) {
        return buildSetFor(member, settings, includeFamily, isEditing, false, gidsWithGroupVisibility, false, false, groups, new HashMap<>());
    }

    public static List<List<IndividualDetailElement>> buildSetFor(Member member, Settings settings, boolean includeFamily,
                                                                  boolean isEditing, boolean isAccountCreation, List<Long> groupsVisGidsLeaderOnly, boolean includeGender, boolean includeBirthday, List<GroupWithLeaders> groups) {
        return buildSetFor(member, settings, includeFamily, isEditing, isAccountCreation, groupsVisGidsLeaderOnly, includeGender, includeBirthday, groups, new HashMap<>());
    }

    /**
     * Sections are appended in this order: credentials for account creation, then personal data
     * and addresses when editing, then contact, family, groups, dates, gender in view mode only,
     * custom fields outside account creation, and buttons in view mode only. The passed member may
     * be changed: missing visibility, family list and canEditAllFields are filled in.
     */
    public static List<List<IndividualDetailElement>> buildSetFor(Member member, Settings settings, boolean includeFamily, boolean isEditing, boolean isAccountCreation,
                                                                  List<Long> groupsVisGidsLeaderOnly, boolean includeGender, boolean includeBirthday,
                                                                  List<GroupWithLeaders> groups, Map<Long, List<Long>> peopleGroupIdsMap) {
        // Computed before a null member is replaced, so a null member counts as new.
        boolean isNew = (member == null || member.uid == null);

        groupsVisGidsLeaderOnly = groupsVisGidsLeaderOnly == null
                ? new ArrayList<Long>()
                : groupsVisGidsLeaderOnly;
        // Later steps dereference memberVisibility fields, so an empty MemberVisibility is put on
        // the member when it has none.
        member = member == null ? new Member() : member;
        if (member.memberVisibility == null) {
            member.memberVisibility = new MemberVisibility();
        }

        // Only active memberships feed Visibility, so inactive groups give no extra right to see
        // fields.
        List<MemberGroup> memberGroups = new ArrayList<>();
        if (member.groups != null) {
            for (MemberGroup memberGroup : member.groups) {
                if (memberGroup.mgActive) {
                    memberGroups.add(memberGroup);
                }
            }
        }
        // groupsVisGidsLeaderOnly has been replaced by an empty list if it was null, so Visibility
        // always gets a list.
        Visibility vis = new Visibility(memberGroups, groupsVisGidsLeaderOnly, settings);

        List<List<IndividualDetailElement>> set = new ArrayList<>();

        if (isAccountCreation) {
            set.add(getCredentialData(member));
        }

        if (isEditing) {
            List<IndividualDetailElement> personal = getPersonalData(member);
            if (personal.size() > 0) {
                set.add(personal);
            }
            List<IndividualDetailElement> address = getAddressData(member, settings, 0);
            if (address.size() > 0) {
                set.add(address);
            }
            // The second address form is only offered when the member already has two addresses.
            if (member.hasMultipleAddresses()) {
                List<IndividualDetailElement> secondAddress = getAddressData(member, settings, 1);
                if (secondAddress.size() > 0) {
                    set.add(secondAddress);
                }
            }
        }

        // A member without a uid is checked against -1.
        boolean isViewingSelf = Visibility.viewingSelf(settings, member.uid == null ? -1 : member.uid);

        List<IndividualDetailElement> contact = loadContactData(member, isEditing, vis, settings, isViewingSelf);
        if (contact.size() >= 0) {
            ElementType contactStartType;
            // Marks each place where the kind changes: kinds HEADER, EMAIL, EMAIL, PHONE, ADDRESS
            // set the flag at positions 0, 1, 3 and 4.
            switch (contact.size()) {
                case 0:
                    break;
                case 1:
                    contactStartType = contact.get(0).kind;
                    contact.get(0).isStartOfType = true;
                    break;
                default:
                    contactStartType = contact.get(0).kind;
                    contact.get(0).isStartOfType = true;
                    for (int i = 1; i < contact.size(); i++) {
                        if(contactStartType != contact.get(i).kind){
                            contactStartType = contact.get(i).kind;
                            contact.get(i).isStartOfType = true;
                        }
                    }
                    break;
            }
            // The add-contact button is added only after the flags are set, so it is never marked,
            // and it appears only when viewing a saved member who is not the signed-in user.
            if (!isEditing && member.uid != null && !Visibility.viewingSelf(settings, member.uid)) {
                contact.add(forAddContactButton(member));
            }
            set.add(contact);
        }

        if (includeFamily) {
            List<IndividualDetailElement> family = getFamilyData(member, settings, peopleGroupIdsMap);
            if (family.size() > 0) {
                set.add(family);
            }
        }

        // Added even when empty; groups must not be null, since getGroupData calls isEmpty on it.
        set.add(getGroupData(member, groups));

        // This call must stay before getCustomData, because it sets canEditAllFields to true when
        // it was null.
        List<IndividualDetailElement> dates = loadDateData(member, settings, isEditing, isAccountCreation, vis, isNew, includeBirthday, isViewingSelf);

        if (dates.size() > 0) {
            set.add(dates);
        }

        if (!isEditing && includeGender) {
            List<IndividualDetailElement> gender = getGenderInfo(member);
            if (gender.size() > 0) {
                set.add(gender);
            }
        }

        if (!isAccountCreation) {
            // In edit mode this returns an empty list when the member cannot have all fields
            // edited and the user is not an admin.
            List<IndividualDetailElement> custom = getCustomData(member, settings, isEditing);
            if (custom.size() > 0) {
                set.add(custom);
            }
        }

        if (!isAccountCreation && !isEditing) {
            // The button list is added even when the user has no access to notes or interactions,
            // in which case it is empty.
            set.add(getButtonData(member, settings));
        }

        return set;
    }

    /**
     * Builds one ADDRESS row labelled with the address description, whose value is the full
     * address that launchAddress later opens in maps; index 0 uses "address" and any other index
     * uses "address2".
     */
    public static List<IndividualDetailElement> getAddressSummary(Member member, int index) {
        List<IndividualDetailElement> address = new ArrayList<>();
        final String addressSource = index == 0 ? "address" : "address2";

        address.add(forAddress(member.getAddressDescription(index), member.getFullAddress(true, index), addressSource));

        return address;
    }

    /**
     * Edit form for one address: a header, the five fields, then type and date rows. The state and
     * zip labels come from the church's terms, with "State" and "Zip Code" as defaults.
     */
    public static List<IndividualDetailElement> getAddressData(Member member, Settings settings, int index) {
        List<IndividualDetailElement> address = new ArrayList<>();
        address.add(forHeader(member.getAddressIdentifier(index), member.getAddressDescription(index)));

        if (index == 0) {
            address.add(forAddress("Street", member.address, "address"));
            address.add(forAddress("City", member.city, "city"));
            address.add(forAddress(settings.getTermFor("state", "State"), member.state, "state"));
            address.add(forAddress(settings.getTermFor("zipcode", "Zip Code"), member.zipcode, "zipcode"));
            address.add(forAddress("Country", member.country, "country"));
        } else {
            address.add(forAddress("Street", member.address2, "address2"));
            address.add(forAddress("City", member.city2, "city2"));
            address.add(forAddress(settings.getTermFor("state", "State"), member.state2, "state2"));
            address.add(forAddress(settings.getTermFor("zipcode", "Zip Code"), member.zipcode2, "zipcode2"));
            address.add(forAddress("Country", member.country2, "country2"));
        }

        // With two addresses, each gets an Address Type row, and start and end dates only when the
        // addresses overlap. Only the second gets a remove action; a single address gets an action
        // to add a second.
        if (member.hasMultipleAddresses()) {
            final String addressTypeSource = index == 0 ? "addressLabel" : "address2Label";
            address.add(forAddressType("Address Type", member.getAddressLabel(index), addressTypeSource));

            if (member.hasOverlappingAddresses()) {
                final String addressDateSource = index == 0 ? "addressStartDate" : "address2StartDate";
                address.add(forAddressDate("Start date", member.getAddressStartDateDescription(index), addressDateSource));

                final String addressEndDateSource = index == 0 ? "addressEndDate" : "address2EndDate";
                address.add(forAddressDate("End date", member.getAddressEndDateDescription(index), addressEndDateSource));
            }

            if (index == 1) {
                address.add(forAction("Remove secondary address", "remove", "address2"));
            }
        } else {
            address.add(forAction("Add secondary address", "add", "address"));
        }

        return address;
    }

    /**
     * Account-creation fields: username and the password entered twice, under a "User Account"
     * subtitle.
     */
    private static List<IndividualDetailElement> getCredentialData(Member member) {
        List<IndividualDetailElement> credential = new ArrayList<>();

        credential.add(forHeader("", "User Account"));
        credential.add(forUsername("Username", member.username, "username"));
        credential.add(forPassword("Password", member.password, "password"));
        credential.add(forPassword("Confirm Password", member.password2, "password2"));

        return credential;
    }

    /**
     * Gender is edited here, alongside the names.
     */
    private static List<IndividualDetailElement> getPersonalData(Member member) {
        List<IndividualDetailElement> personal = new ArrayList<>();

        personal.add(forHeader("", "Personal"));
        personal.add(forText("First Name", member.fname, "fname"));
        personal.add(forText("Last Name", member.lname, "lname"));
        personal.add(forText("Preferred Name", member.preferredName, "preferredName"));
        personal.add(forGender("Gender", member.male));

        return personal;
    }

    /**
     * View-mode gender row, added by buildSetFor only when includeGender is set and the member is
     * not being edited.
     */
    private static List<IndividualDetailElement> getGenderInfo(Member member) {
        List<IndividualDetailElement> genderInfo = new ArrayList<>();

        genderInfo.add(forHeader("", "Details"));
        genderInfo.add(forGender("Gender", member.male));

        return genderInfo;
    }

    /**
     * Replaces a null family with an empty list on the member. The header appears only when there
     * are family members.
     */
    private static List<IndividualDetailElement> getFamilyData(Member member, Settings settings, Map<Long, List<Long>> peopleGroupIdsMap) {
        List<IndividualDetailElement> familyList = new ArrayList<>();

        if (member.family == null) {
            member.family = new ArrayList<>();
        }

        if (member.family.size() > 0) {
            familyList.add(forHeader(member.getFamilyName(), ""));
        }

        List<Member> family = member.getSortedFamily();

        for (Member f : family) {
            List<Long> gids = peopleGroupIdsMap.get(f.uid);
            // The current user may see every family photo. Otherwise each person's group ids are
            // looked up in the map, and a person missing from the map passes null group ids.
            familyList.add(forFamily(f, member.isCurrentUser || settings.canViewDirectoryField(AllowedFields.PHOTO.getKeyName(), gids)));
        }

        return familyList;
    }

    /**
     * Shows at most the first three groups. With five groups, for example, there are three GROUP
     * rows and a "view all" button carrying 5, which opens the groups screen for this member's uid
     * with its canEdit flag.
     */
    private static List<IndividualDetailElement> getGroupData(final Member member, List<GroupWithLeaders> groups) {
        List<IndividualDetailElement> groupList = new ArrayList<>();

        if (!groups.isEmpty()) {
            groupList.add(forHeader(SimpleChurchApplication.getInstance().getString(R.string.groups), ""));
        }

        for (GroupWithLeaders group : groups.subList(0, Math.min(3, groups.size()))) {
            groupList.add(forGroup(group));
        }

        if (groups.size() > 3) {
            groupList.add(forViewAllButton(member, groups.size(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupsActivity.launchForIndividual(view.getContext(), member.uid, member.canEdit);
                }
            }));
        }

        return groupList;
    }

    private static List<IndividualDetailElement> getCustomData(Member member, Settings settings, boolean isEditing) {
        List<IndividualDetailElement> custom = new ArrayList<>();

        // canEditAllFields is read here, but only when editing. It stays null if loadDateData
        // returned at its birth/age check, and null counts as true, as in loadDateData.
        if (isEditing && !(member.canEditAllFields == null || member.canEditAllFields || settings.isAdmin)) {
            return custom;
        }

        // This subtitle means the edit-mode list is never empty, so it also receives the
        // "Additional Details" header inserted at the end.
        if (isEditing) {
            custom.add(forHeader("", "Other Details"));
        }

        HashMap<String, String> textFieldLabels = settings.getTextFieldLabels();

        // Walks text1 to textN by name; fields whose label is null or empty are skipped entirely.
        for (int i = 0; i < Member.CUSTOM_TEXT_FIELDS; i++) {
            String textField = String.format(Locale.US, "text%d", i + 1);
            String label = textFieldLabels.get(textField);

            if (StringUtils.isNullOrEmpty(label)) {
                continue;
            }

            try {
                // Reads the field with the same name by reflection; any failure is printed and
                // only that field is skipped.
                Field f = Member.class.getDeclaredField(textField);
                String value = (String) f.get(member);

                // When editing, a field is offered even if empty as long as its label differs from
                // its raw name, such as "Shirt size" for text2. A label equal to the field name
                // only shows when a value is present.
                boolean allowCustomTextEntry = isEditing && !textField.equals(label);

                if (allowCustomTextEntry || value != null && !value.equals("")) {
                    custom.add(forText(label, value, textField));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (custom.size() > 0) {
            custom.add(0, forHeader("Additional Details", ""));
        }

        return custom;
    }

    /**
     * Adds a "More" header with notes before interactions, each only if allowed; with neither
     * permission it returns an empty list.
     */
    private static List<IndividualDetailElement> getButtonData(Member member, Settings settings) {
        List<IndividualDetailElement> buttons = new ArrayList<>();
        boolean interactionsAccess = settings.hasAccessToInteractionsScreens();
        boolean notesAccess = settings.canViewNotes();

        if (interactionsAccess || notesAccess) {
            buttons.add(0, forHeader(SimpleChurchApplication.getInstance().getString(R.string.more), ""));

            if (notesAccess) {
                buttons.add(forButtonNotes(SimpleChurchApplication.getInstance().getString(R.string.notes), member));
            }
            if (interactionsAccess) {
                buttons.add(forButtonInteractions(SimpleChurchApplication.getInstance().getString(R.string.interactions), member));
            }
        }

        return buttons;
    }

    /**
     * Returns before anything else when neither birth date nor age may be shown in the directory,
     * so in that case canEditAllFields is left untouched.
     */
    private static List<IndividualDetailElement> loadDateData(Member member, Settings settings, boolean isEditing,
                                                              boolean isAccountCreation, Visibility vis, boolean isNew, boolean includeBirthday, boolean isViewingSelf) {
        HashMap<String, String> dateFieldLabels = settings.getDateFieldLabels();

        List<IndividualDetailElement> dateData = new ArrayList<>();

        if ((!settings.canViewDirectoryField("dateBirth")
                && !settings.canViewDirectoryField("age"))) {
            return dateData;
        }

        // This subtitle sits under the "Dates" header that is inserted at the end.
        if (isEditing) {
            dateData.add(forHeader("", "Dates"));
        }

        // Reduces to: always when editing; otherwise only when includeBirthday is set and the
        // birth date is non-empty.
        if ((isEditing || includeBirthday) && (isEditing || member.dateBirth != null && !member.dateBirth.equals(""))) {
            String formattedDate = DateUtils.getFormattedDate(member.dateBirth, "MM/dd");
            // An age of -1 marks a birth date that formats to empty text, and it skips the choice
            // of display text below.
            long age = formattedDate.equals("") ? -1 : member.getAge();
            if (age > -1) {
                // When viewing oneself, an extra "Age" row holds age and full date, and
                // formattedDate keeps that combined text.
                if (isViewingSelf) {
                    formattedDate = birthdayAndBirthDate(member, age);
                    dateData.add(forDate("Age", formattedDate, "dateBirth"));
                }

                // Picks the birth text. If both fields are allowed and visible, it ends as "40 yrs
                // (date)" for age 40. If only the birth date is allowed and visible, it uses the
                // full month name and day. If only age is visible, it reads "40 yrs". Otherwise
                // the month/day text stays.
                if (settings.canViewDirectoryField("dateBirth") && vis.showField(member.memberVisibility.dateBirth)) {
                    if (settings.canViewDirectoryField("age")) {
                        // if age is also shown, show with date
                        if (vis.showField(member.memberVisibility.age)) {
                            formattedDate = String.format(Locale.US, "%s (%d yrs)", formattedDate, age);

                            if (vis.showField(member.memberVisibility.dateBirth)) {
                                formattedDate = birthdayAndBirthDate(member, age);
                            }
                        }
                    } else if (vis.showField(member.memberVisibility.dateBirth)) {
                        formattedDate = DateUtils.getFormattedDate(member.dateBirth, "MMMM d");
                    }
                } else if (vis.showField(member.memberVisibility.age)) {
                    formattedDate = String.format(Locale.US, "%d yrs", age);
                }
            }


            String label = getDateBirth(member, settings, vis, isNew);

            // New members always get the row. Others need age or birth date to be visible, so
            // viewing oneself can give both an "Age" row and this one.
            if (isNew || vis.showField(member.memberVisibility.age) || vis.showField(member.memberVisibility.dateBirth)) {
                dateData.add(forDate(label, formattedDate, "dateBirth"));
            }
        }

        if (member.canEditAllFields == null) {
            member.canEditAllFields = true;
        }

        // Non-admin editing of a restricted member, and account creation, stop after the birth
        // row.
        if ((isEditing && !(member.canEditAllFields || settings.isAdmin)) || isAccountCreation) {
            return dateData;
        }

        // In edit mode the died and baptized rows are always present, even when empty, so they can
        // be filled in.
        if (isEditing || (member.dateDied != null && !member.dateDied.equals(""))) {
            dateData.add(forDate("Died", DateUtils.getFormattedDate(member.dateDied), "dateDied"));
        }

        if (isEditing || (member.dateBaptism != null && !member.dateBaptism.equals(""))) {
            dateData.add(forDate("Baptized", DateUtils.getFormattedDate(member.dateBaptism), "dateBaptism"));
        }

        for (int i = 0; i < Member.CUSTOM_DATE_FIELDS; i++) {
            String dateField = String.format(Locale.US, "date%d", i + 1);
            String label;

            // Without a configured label, the raw name such as "date2" is used. In edit mode that
            // name matching the label means the field is offered only when it has a value.
            if (dateFieldLabels.containsKey(dateField)) {
                label = dateFieldLabels.get(dateField);
            } else {
                label = dateField;
            }

            try {
                // Reflection failures are printed, and that date field is skipped.
                Field f = Member.class.getDeclaredField(dateField);
                String value = (String) f.get(member);

                boolean allowCustomDateEntry = isEditing && !dateField.equals(label);

                if (allowCustomDateEntry || value != null && !value.equals("")) {
                    dateData.add(forDate(label, DateUtils.getFormattedDate(value), dateField));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Inserted at the front whenever there are rows.
        if (dateData.size() > 0) {
            dateData.add(0, forHeader("Dates", ""));
        }

        return dateData;
    }

    /**
     * Gives, for age 40, "40 yrs (" followed by the birth date in DateUtils' default format and
     * ")".
     */
    public static String birthdayAndBirthDate(Member member, long age) {
        return String.format(Locale.US, "%d yrs (%s)", age, DateUtils.getFormattedDate(member.dateBirth));
    }

    /**
     * "Born" for a new member, "Birthday" when the birth date may be shown and is visible, and
     * "Age" otherwise.
     */
    private static String getDateBirth(Member member, Settings settings, Visibility vis, boolean isNew) {
        if (isNew) {
            return "Born";
        }

        if (settings.canViewDirectoryField("dateBirth") && vis.showField(member.memberVisibility.dateBirth)) {
            return "Birthday";
        } else {
            return "Age";
        }
    }

    /**
     * Rows come in this order: emails, home, cell and work phones, then address summaries. Editing
     * adds every row whatever its content. Viewing needs a non-empty value plus permission; the
     * visibility fields are unboxed with intValue, so they must be non-null there.
     */
    private static List<IndividualDetailElement> loadContactData(Member member, boolean isEditing, Visibility vis, Settings settings, boolean isViewingSelf) {
        List<IndividualDetailElement> contactData = new ArrayList<>();

        if (isEditing) {
            contactData.add(forHeader("", "Phone and Email"));
        }

        // Email
        if (isEditing || (StringUtils.notNullOrEmpty(member.mail) && IndividualDetailActivity.canViewAndDirFieldAllowed(member.memberVisibility.mail.intValue(), AllowedFields.MAIL, vis, settings, isViewingSelf))) {
            contactData.add(forEmail("Email", member.mail, "mail"));
        }
        if (isEditing || ((StringUtils.notNullOrEmpty(member.secondaryEmail)) && IndividualDetailActivity.canViewAndDirFieldAllowed(member.memberVisibility.secondaryEmail.intValue(), AllowedFields.MAIL, vis, settings, isViewingSelf))) {
            contactData.add(forEmail("Email Secondary", member.secondaryEmail, "secondaryEmail"));
        }

        // Phones
        if (isEditing || (StringUtils.notNullOrEmpty(member.phoneHome) && IndividualDetailActivity.canViewAndDirFieldAllowed(member.memberVisibility.phoneHome.intValue(), AllowedFields.PHONE_HOME, vis, settings, isViewingSelf))) {
            contactData.add(forPhone("Home", member.phoneHome, "phoneHome"));
        }
        if (isEditing || (StringUtils.notNullOrEmpty(member.phoneCell) && IndividualDetailActivity.canViewAndDirFieldAllowed(member.memberVisibility.phoneCell.intValue(), AllowedFields.PHONE_CELL, vis, settings, isViewingSelf))) {
            contactData.add(forPhone("Cell", member.phoneCell, "phoneCell"));
        }
        // The work phone checks only the member's visibility setting or self-view, not a directory
        // field permission.
        if (isEditing || ((StringUtils.notNullOrEmpty(member.phoneWork) && (vis.showField(member.memberVisibility.phoneWork) || isViewingSelf)))) {
            contactData.add(forPhone("Work", member.phoneWork, "phoneWork"));
        }
        // The header goes in before the addresses are appended, so a list holding only address
        // rows gets no "Contact Information" header.
        if (!contactData.isEmpty() && !isEditing) {
            contactData.add(0, forHeader("Contact Information", ""));
        }

        if (isEditing || StringUtils.notNullOrEmpty(member.address) && IndividualDetailActivity.canViewAndDirFieldAllowed(member.memberVisibility.address.intValue(), AllowedFields.ADDRESS, vis, settings, isViewingSelf)) {
            List<IndividualDetailElement> addressSummary = getAddressSummary(member, 0);
            contactData.addAll(addressSummary);
        }

        // Outside editing, the second address also needs a non-empty second address label and a
        // start/end window that includes today.
        if (isEditing || (StringUtils.notNullOrEmpty(member.address) && IndividualDetailActivity.canViewAndDirFieldAllowed(member.memberVisibility.address2.intValue(), AllowedFields.ADDRESS, vis, settings, isViewingSelf)
                && !member.getAddressLabel(1).isEmpty() && isValid(member.address2StartDate, member.address2EndDate))) {
            List<IndividualDetailElement> addressSummary = getAddressSummary(member, 1);
            contactData.addAll(addressSummary);
        }
        return contactData;
    }

    /**
     * Dates are month-day strings of three or four digits, such as "301" or "1130". A null or
     * one-character value counts as empty. Both empty returns true. If only one is set, it fails
     * to parse and the result is false. Otherwise the result is true when today falls within start
     * to end, inclusive by day.
     */
    private static boolean isValid(String startDate, String endDate) {
        if ((startDate == null || startDate.length() == 1))
            startDate = "";

        if ((endDate == null || endDate.length() == 1))
            endDate = "";

        if (startDate.isEmpty() && endDate.isEmpty()) {
            return true;
        }

        boolean isStartDateParsed = false;
        String TAG_PARSE_FAIL = "IndividualDetailElement";
        Date startDateDate = null;
        try {
            // Both dates get the current year appended, so "301" becomes "0301" plus this year
            // before parsing.
            startDate = updateDateToAValidValue(startDate);
            startDateDate = new SimpleDateFormat("MMddyyyy", Locale.getDefault()).parse(startDate);
            isStartDateParsed = true;
        } catch (Exception e) {
            Log.e(TAG_PARSE_FAIL, "Start date parse fail:" + e.getMessage());
        }
        try {
            endDate = updateDateToAValidValue(endDate);
            Date endDateDate = new SimpleDateFormat("MMddyyyy", Locale.getDefault()).parse(endDate);
            // An end on or before the start, such as start 1101 and end 0301, is read as a range
            // that wraps the year end. If today is on or after the start, the end moves forward
            // one year; otherwise the start moves back one year.
            if (isStartDateParsed && dateIsBeforeOrSameDayAsDate(endDateDate, startDateDate)) {
                if (dateIsBeforeOrSameDayAsDate(startDateDate, new Date())) {
                    endDate = new SimpleDateFormat("MMddyyyy", Locale.getDefault()).format(new DateTime(endDateDate).plusYears(1).toDate());
                } else {
                    startDateDate = new DateTime(startDateDate).minusYears(1).toDate();
                }
            }
        } catch (Exception e) {
            // A failed end date also clears the start flag, so the check below returns false.
            isStartDateParsed = false;
            Log.e(TAG_PARSE_FAIL, "End date parse fail:" + e.getMessage());
        }


        Date currentDate = new Date();

        // A start after today means the window has not begun.
        if (!isStartDateParsed || !dateIsBeforeOrSameDayAsDate(startDateDate, currentDate))
            return false;


        try {
            // Parses the end again from the string, which may have been moved forward a year
            // above.
            Date endDateDate = new SimpleDateFormat("MMddyyyy", Locale.getDefault()).parse(endDate);
            return dateIsBeforeOrSameDayAsDate(currentDate, endDateDate);
        } catch (Exception ex) {
            Log.e(TAG_PARSE_FAIL, "End date parse fail:" + ex.getMessage());
            return false;
        }
    }

    /**
     * Left-pads a three-digit month-day to four digits and appends the current four-digit year;
     * for example "915" becomes "0915" followed by the year. An empty string is returned unchanged
     * and then fails to parse.
     */
    private static String updateDateToAValidValue(String endDate) {
        if (endDate.isEmpty())
            return endDate;

        if (endDate.length() == 3)
            endDate = "0" + endDate;

        endDate += new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
        return endDate;
    }

    /**
     * Inclusive by calendar day. A parsed date falls at midnight while new Date() includes the
     * time of day, so the same-day check lets a window ending today still count.
     */
    public static boolean dateIsBeforeOrSameDayAsDate(Date newDate, Date endDate) {
        return newDate.before(endDate) || org.apache.commons.lang3.time.DateUtils.isSameDay(newDate, endDate);
    }


    /**
     * Only ADDRESS, EMAIL, FAMILY and PHONE rows act; any other kind does nothing here.
     */
    public void launch(Activity activity) {
        switch (kind) {
            case ADDRESS:
                launchAddress(activity);
                break;
            case EMAIL:
                launchEmail(activity);
                break;
            case FAMILY:
                // A relative the user may not view shows a restricted-details message instead, but
                // only inside a BaseActivity.
                if (member != null && member.canView) {
                    launchIndividualDetail(activity);
                } else if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showMessage(activity.getString(R.string.restricted_details_message));
                }
                break;
            case PHONE:
                launchDialer(activity);
                break;
        }
    }

    /**
     * Forwards the tap only when the activity implements OnAddContactClickListener.
     */
    private void addToContacts(Activity activity) {
        if (activity instanceof OnAddContactClickListener) {
            ((OnAddContactClickListener) activity).onAddContactClicked();
        }
    }

    /**
     * Opens a Google Maps search for the encoded address text through an ACTION_VIEW intent.
     */
    private void launchAddress(final Context context) {
        String uri = "http://maps.google.com/maps?q=" + Uri.encode(value);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        context.startActivity(intent);
    }

    private void launchDialer(final Context context) {
        // Keeps digits only, so "(555) 010-2030" becomes "5550102030"; a leading plus sign is
        // dropped too.
        final String number = value.replaceAll("[^\\d]", "");

        Log.d("NUMBER", number);

        new MaterialDialog.Builder(context)
                .title("Contact")
                .items(new String[]{"Call", "Send Text Message"})
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        Uri uri;
                        String intentAction;

                        // The first item dials with a tel: URI, and any other item opens messaging
                        // with an sms: URI.
                        if (which == 0) {
                            intentAction = Intent.ACTION_DIAL;
                        } else {
                            intentAction = Intent.ACTION_SENDTO;
                        }

                        if (intentAction.equals(Intent.ACTION_DIAL)) {
                            uri = Uri.parse(String.format(Locale.US, "tel:%s", number));
                        } else {
                            uri = Uri.parse(String.format(Locale.US, "sms:%s", number));
                        }

                        Intent intent = new Intent(intentAction);
                        intent.setData(uri);
                        // The intent is started only when some app can handle it.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                        return true;
                    }
                })
                .negativeText("Cancel")
                .positiveText("Next")
                .show();
    }

    /**
     * Puts the address in EXTRA_EMAIL and lets the user pick an app from a chooser, only if one
     * resolves.
     */
    private void launchEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{value});

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "Send Email"));
        }
    }

    /**
     * data holds the relative's uid, and it, fid and permissionToViewPhoto are set only by
     * forFamily.
     */
    private void launchIndividualDetail(Activity activity) {
        IndividualDetailActivity.launch(activity, this.data, this.fid, this.permissionToViewPhoto);
    }

    /**
     * Implemented by the screen that adds a member to the device contacts; the add-contact button
     * and addToContacts call it through the view's context or the activity.
     */
    public interface OnAddContactClickListener {
        void onAddContactClicked();
    }
}
