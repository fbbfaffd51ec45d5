package com.norrevex.simplechurch.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.db.GroupWithLeaders;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.TextFieldData;
import com.norrevex.simplechurch.ui.BaseActivity;
import com.norrevex.simplechurch.ui.IndividualEditActivity;
import com.norrevex.simplechurch.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Shows a member's details as a list of sections (List<List<IndividualDetailElement>>) flattened
 * into one adapter position range, in both a read-only mode and an edit mode.
 */
public class IndividualDetailsAdapter
		extends RecyclerView.Adapter<SimpleViewHolder> implements ItemClickListener, ItemChangeListener {
	public enum DisplayType {VIEW,EDIT}
	public enum EditType {FULL, PLACEHOLDER}
	public enum ViewHolderPosition {START, MIDDLE, END}

	@Inject
	DataService dataService;

	@Inject
	GroupRepository groupRepository;

	private final Activity parent;
	private Member member;
	public DisplayType displayType = DisplayType.VIEW;
	private EditType editType = EditType.FULL;
	/**
	 * Each inner list is one section. An adapter position counts the items of every section in
	 * order, so sizes [2,3] give positions 0-4.
	 */
	private List<List<IndividualDetailElement>> elements = new ArrayList<>();
	private HashMap<String, TextFieldData> textFieldData;
	private final Settings settings;
	/**
	 * Holds every edit holder in the order it was created. onNextButtonClicked searches this list
	 * by adapter position.
	 */
	private List<EditViewHolder> viewHolders = new ArrayList<>();


	public IndividualDetailsAdapter(Activity parent, Settings settings) {
		SimpleChurchApplication.mComponent.inject(this);
		this.parent = parent;
		this.settings = settings;
		textFieldData = new HashMap<>();
	}

	/**
	 * Rebuilds elements only when a member is already set and does not notify. Otherwise the next
	 * setMember call builds them for the edit mode.
	 */
	public void makeEditable(boolean isPlaceholder) {
		displayType = DisplayType.EDIT;
		editType = isPlaceholder ? EditType.PLACEHOLDER : EditType.FULL;
		textFieldData = settings.getTextFieldData();
		if (member != null) {
			elements = IndividualDetailElement.buildSetFor(member, settings, false, true, null, Collections.emptyList());
		}
	}

	public void makeNewAccount(){
		displayType = DisplayType.EDIT;
		editType = EditType.FULL;
		textFieldData = settings.getTextFieldData();
		if(member != null){
			elements = IndividualDetailElement.buildSetFor(member, settings, false,true,true, null, false, false, Collections.emptyList());
		}
	}

	/**
	 * In VIEW mode the group ids are loaded off the main thread. The old elements stay on screen
	 * until onPostExecute swaps them in on the main thread and notifies.
	 */
	public void setMember(final Member member, final List<GroupWithLeaders> groups) {
		this.member = member;
		if (this.displayType == DisplayType.VIEW) {
			new AsyncTask<Void, Void, List<Long>>() {
				@Override
				protected List<Long> doInBackground(Void... voids) {
					return groupRepository.loadAllGroupGids();
				}

				@Override
				protected void onPostExecute(List<Long> groupsIds) {
					super.onPostExecute(groupsIds);

					elements = IndividualDetailElement.buildSetFor(member, settings, groupsIds, groups, new HashMap<>());
					notifyDataSetChanged();
				}
			}.execute();

		}else{
			elements = IndividualDetailElement.buildSetFor(member, settings, false, true, null, groups);
			notifyDataSetChanged();
		}
	}

	//use for full member update - no groupsIds lookup
	public void setMemberForIndividualActivity(final Member member, final List<GroupWithLeaders> groups) {
		this.member = member;
		// In VIEW mode the elements are not rebuilt here, only redrawn.
		if (this.displayType != DisplayType.VIEW) {
			elements = IndividualDetailElement.buildSetFor(member, settings, false, true, null, groups);
		}
		notifyDataSetChanged();
	}

	public void setGroups(List<GroupWithLeaders> groups, List<Long> myGroupsIds, Map<Long, List<Long>> groupsIdsMap){
		elements = IndividualDetailElement.buildSetFor(member, settings, myGroupsIds, groups, groupsIdsMap);
		notifyDataSetChanged();
	}

	public void setMemberNewCredentials(Member member){
		this.member = member;
		elements = IndividualDetailElement.buildSetFor(member, settings, false, true,true, null, false, false, Collections.emptyList());
		notifyDataSetChanged();
	}


	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewOrdinal) {
		IndividualDetailElement.ElementType viewType = IndividualDetailElement.ElementType.fromOrdinal(viewOrdinal);

		// Element kinds not listed in getItemViewType arrive here as -1. When fromOrdinal gives
		// null for it, the holder is picked by the displayType at creation time.
		if (viewType == null) {
			if(displayType == DisplayType.VIEW){
				return createDisplayViewHolder(parent);
			}else{
				return createEditViewHolder(parent);
			}
		}

		switch (viewType) {
			case HEADER:
				return createViewHeader(parent);
			case GROUP:
				return new IndividualDetailsGroupViewHolder(parent, settings);
			case BUTTON_NOTES:
			case BUTTON_INTERACTIONS:
			case BUTTON_GENERIC:
				return new IndividualDetailsButtonViewHolder(parent);
		}

		// Reached only when getItemViewType returns an ordinal that the switch above does not
		// handle.
		throw new UnsupportedOperationException("The viewType " + viewOrdinal + " is defined in getItemViewType but isn't handled in onCreateViewHolder.");
	}

	@Override
	public int getItemViewType(int position) {
		IndividualDetailElement element = getElement(position);

		switch (element.kind) {
			case BUTTON_NOTES:
			case BUTTON_INTERACTIONS:
			case BUTTON_GENERIC:
			case HEADER:
			case GROUP:
				// Only these kinds get their own view type. All other fields share -1, so their
				// holders are interchangeable in the pool.
				return element.kind.ordinal();
			default:
				//Other elements can use the default as they don't depend on the ViewType.
				return -1;
		}
	}

	private DetailViewHolder createDisplayViewHolder(ViewGroup parent) {
		View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_individual_detail_item, parent, false);
		DetailViewHolder vh = new DetailViewHolder(item, this);
		vh.thumbURL = this.settings.getProfilePicturePath();

		return vh;
	}

	private HeaderViewHolder createViewHeader(ViewGroup parent) {
		View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_individual_header, parent, false);
		return new HeaderViewHolder(item);
	}

	private EditViewHolder createEditViewHolder(ViewGroup parent) {
		View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_individual_detail_edit, parent, false);
		EditViewHolder vh = new EditViewHolder(item, this);
		vh.fieldData = textFieldData;
		viewHolders.add(vh);

		return vh;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		IndividualDetailElement element = getElement(position);
		holder.bind(parent, element);
	}

	@Override
	public int getItemCount() {
		return getTotalDetailElements();
	}

	private int getTotalDetailElements() {
		//If we are editing a placeholder we will hide some fields.
		if (displayType == DisplayType.EDIT && editType == EditType.PLACEHOLDER) {
			// A placeholder edit shows only the first three flattened elements, whatever the
			// sections hold.
			return 3;
		}

		int count = 0;
		for (List<IndividualDetailElement> elementList : elements) {
			count += elementList.size();
		}
		return count;
	}

	/**
	 * Walks sections, subtracting each size. With sizes [2,3], position 3 becomes 1 in the second
	 * section. A negative position or one past the end gives null.
	 */
	public IndividualDetailElement getElement(int position) {
		if (position < 0)
			return null;

		for (List<IndividualDetailElement> elementList : elements) {
			if (elementList.size() > position) {
				return elementList.get(position);
			} else {
				position -= elementList.size();
			}
		}

		return null;
	}

	/**
	 * START is the first item of a section and END is the last. With sizes [2,3]: 0 START, 1 END,
	 * 2 START, 3 MIDDLE, 4 END. A one-item section always reports START.
	 */
	public ViewHolderPosition getRelativePosition(int position){
		if (position == 0) return ViewHolderPosition.START;

		for(List<IndividualDetailElement> elementList : elements){
			if(elementList.size() > position){
				position++; //make position a little more human readable
				if(position == elementList.size()){
					return ViewHolderPosition.END;
				}else{
					return ViewHolderPosition.MIDDLE;
				}
			}else{
				position = position - elementList.size();
				if(position == 0) return ViewHolderPosition.START;
			}
		}

		return ViewHolderPosition.MIDDLE; //shouldn't happen, but this covers the return statement requiremnt
	}

	/**
	 * Returns a section index, not an item position, or -1. Callers treat index+1 as the second
	 * address section, so that section must follow directly.
	 */
	public int getAddressFields(int addressNum){
		String fieldName = (addressNum == 0) ? "address" : "address2";
		for(int i = 0; i < elements.size(); i++){
			List<IndividualDetailElement> list = elements.get(i);
			if(list.size() == 0) continue;

			for(IndividualDetailElement element : list){
				if(element.sourceField.equals(fieldName)) return i;
			}
		}

		return -1;
	}

	public void addNewAddress(){
		// The label is set before the second-address elements are built from the member.
		member.address2Label = "residential & mailing";
		//First get the location of the fields we need to update
		int viewHolderListIndex = getAddressFields(0);

		//append a list of new elements for adding a new address
		List<IndividualDetailElement> list = IndividualDetailElement.getAddressData(member, settings, 1);
		// The new section must sit at index+1 before updateForAddressTypeChange runs, because it
		// reads that slot.
		elements.add(viewHolderListIndex + 1, list);

		try {
			//remember, add address is currently wired to modify the Add address button (first address)
			list = elements.get(viewHolderListIndex);

			//if there are two addresses, we no longer want the add address button
			removeAllElementsOfTypeFrom(list, IndividualDetailElement.ElementType.ACTION);

			//capture teh type of residential/mailing for the address
			list.add(IndividualDetailElement.forAddressType("Address Type", member.getAddressLabel(0), "addressLabel"));

			//we may have added an address with 0 dates and now its 2 addresses so add the rest of the address elements.
			updateForAddressTypeChange();
		}catch (IndexOutOfBoundsException e){
			//list does not exist, safe to ignore?
		}

		notifyDataSetChanged();
	}

	/**
	 * Takes a list of elements and will remove every element that matches the its type,kind,
	 * or source data class.
	 */
	public void removeAllElementsOfTypeFrom(List<IndividualDetailElement> fields, final IndividualDetailElement.ElementType fieldType){
		// Filters the list in place, keeping elements whose kind differs. Only kind is compared.
		CollectionUtils.filter(fields, new Predicate<IndividualDetailElement>() {
			@Override
			public boolean evaluate(IndividualDetailElement object) {
				return object.kind != fieldType;
			}
		});
	}

	public long countElementsOfTypeFrom(List<IndividualDetailElement> fields, final IndividualDetailElement.ElementType fieldType){
		return IterableUtils.countMatches(fields, new Predicate<IndividualDetailElement>() {
			@Override
			public boolean evaluate(IndividualDetailElement object) {
				return object.kind == fieldType;
			}
		});
	}

	public void removeAddress(){
		// The member is cleared first, so the model changes even if the element lists below do
		// not.
		member.removeSecondaryAddress();

		//First get the location of the fields we need to update
		try{
			int index = getAddressFields(0);

			List<IndividualDetailElement> list = elements.get(index);
			removeAllElementsOfTypeFrom(list, IndividualDetailElement.ElementType.ADDRESS_TYPE);
			//we also need to clear any date ranges if we remove the address
			removeAllElementsOfTypeFrom(list, IndividualDetailElement.ElementType.ADDRESS_DATE);
			//finally uadd the button back in
			list.add(IndividualDetailElement.forAction("Add secondary address", "add", "address"));
			//remove the secondary address element set
			elements.remove(index+1);
		}catch (IndexOutOfBoundsException e){
			//we don't have the second address so we can ignore this.
		}

		notifyDataSetChanged();

		scrollToAddressHeader(0);
	}

	public void addressDateUpdated(IndividualDetailElement element) {
		Calendar date = element.getCalendarValue();
		String fieldName;
		String fieldToSearch;

		//if invoked from "start" deduct a day from the end
		if(element.sourceField.contains("StartDate")){
			//end date of first address equals the same end date of the previous address so look for it by field name.
			fieldName = (element.sourceField.equals("addressStartDate")) ? "address2EndDate" : "addressEndDate";
			// Each address's start date sets the adjacent end date to the day before, e.g. a start
			// of 0315 sets the other end to 0314.
			date.add(Calendar.DATE, -1);
		}else{
			//if invoked from "end" add a day to the start of the other address
			fieldName = (element.sourceField.equals("addressEndDate")) ? "address2StartDate" : "addressStartDate";
			date.add(Calendar.DATE, 1);
		}


		//store the adjusted date on the adjacent address field
		member.updateField(fieldName, DateUtils.getDateString(date, "MMdd"));
		int viewHolderListIndex = getAddressFields(0);

		List<IndividualDetailElement> list;
		// Field names containing "2" belong to the second address section at index+1.
		if(fieldName.contains("2")){
			//if the same address dates change and we used address 2's start date, mirror the endDate to address 2
			list = elements.get(viewHolderListIndex+1);
		}else{
			//if an address' start dat changes and we edited address 1, also edit the end dates
			list = elements.get(viewHolderListIndex);
		}

		// Copied into a variable assigned once so the anonymous Predicate can capture it.
		fieldToSearch = fieldName;
		IndividualDetailElement endDate = IterableUtils.find(list, new Predicate<IndividualDetailElement>() {
			@Override
			public boolean evaluate(IndividualDetailElement object) {
				return object.sourceField.equals(fieldToSearch);
			}
		});

		if(endDate != null){
			endDate.setCalendarValue(date);
		}

		notifyDataSetChanged();
	}


	/**
	 * fieldsIndex 0 picks the first address section. Any other value picks the one after it.
	 */
	public void scrollToAddressHeader(int fieldsIndex){
		int viewHolderListIndex = getAddressFields(0);

		List<IndividualDetailElement> list;
		if(fieldsIndex == 0){
			list = elements.get(viewHolderListIndex);
		}else{
			list = elements.get(viewHolderListIndex+1);
		}

		IndividualDetailElement desiredElement = IterableUtils.find(list, new Predicate<IndividualDetailElement>() {
			@Override
			public boolean evaluate(IndividualDetailElement object) {
				return object.kind.equals(IndividualDetailElement.ElementType.HEADER);
			}
		});

		if(desiredElement != null) {
			//now we can search the elements to find the position that needs to be ensuerd
			int actualPosition = 0;
			for (int i = 0; i < elements.size(); ++i) {
				list = elements.get(i);
				if (list.size() == 0) continue;

				for (IndividualDetailElement element : list) {
					// Converts the header found in one section to a flat position by matching
					// kind, name and value across all sections, so the first equal element wins.
					if (element.kind.equals(desiredElement.kind) &&
							element.name.equals(desiredElement.name) &&
							element.value.equals(desiredElement.value)) {
						((IndividualEditActivity)parent).scrollRecyclerViewToPosition(actualPosition);
						return;
					}else{
						actualPosition++;
					}
				}
			}
		}
	}

	public void scrollToAddressTypeButton(int listIndex){
		int viewHolderListIndex = getAddressFields(0);

		List<IndividualDetailElement> list;
		if(listIndex == 0){
			list = elements.get(viewHolderListIndex);
		}else{
			list = elements.get(viewHolderListIndex+1);
		}

		IndividualDetailElement desiredElement = IterableUtils.find(list, new Predicate<IndividualDetailElement>() {
			@Override
			public boolean evaluate(IndividualDetailElement object) {
				return object.kind.equals(IndividualDetailElement.ElementType.ADDRESS_TYPE);
			}
		});

		if(desiredElement != null) {
			//now we can search the elements to find the position that needs to be ensuerd
			int actualPosition = 0;
			for (int i = 0; i < elements.size(); ++i) {
				list = elements.get(i);
				if (list.size() == 0) continue;

				for (IndividualDetailElement element : list) {
					// The address type element is located by sourceField alone.
					if (element.sourceField.equals(desiredElement.sourceField)) {
						((IndividualEditActivity)parent).scrollRecyclerViewToPosition(actualPosition);
						return;
					}else{
						actualPosition++;
					}
				}
			}
		}
	}

	/**
	 * Both address sections must exist. elements.get(index+1) throws when the second one is
	 * missing.
	 */
	public void updateForAddressTypeChange(){
		//First get the location of the fields we need to update
		int index = getAddressFields(0);

		List<IndividualDetailElement> primaryList = elements.get(index);
		List<IndividualDetailElement> secondaryList = elements.get(index+1);

		//If they have overlapping addresses update the display with the start/end data points.
		IndividualDetailElement desiredElement = IterableUtils.find(primaryList, new Predicate<IndividualDetailElement>() {
			@Override
			public boolean evaluate(IndividualDetailElement object) {
				return object.kind.equals(IndividualDetailElement.ElementType.HEADER);
			}
		});

		if(desiredElement != null) desiredElement.value = member.getAddressDescription(0);

		desiredElement = IterableUtils.find(secondaryList, new Predicate<IndividualDetailElement>() {
			@Override
			public boolean evaluate(IndividualDetailElement object) {
				return object.kind.equals(IndividualDetailElement.ElementType.HEADER);
			}
		});

		if(desiredElement != null) desiredElement.value = member.getAddressDescription(1);


		if(member.hasOverlappingAddresses()){
			//the pane does exist yet so add the elements we are missing
			if(countElementsOfTypeFrom(primaryList, IndividualDetailElement.ElementType.ADDRESS_DATE) == 0) {
				primaryList.add(IndividualDetailElement.forAddressDate("Start date", member.getAddressStartDateDescription(0), "addressStartDate"));
				primaryList.add(IndividualDetailElement.forAddressDate("End date", member.getAddressEndDateDescription(0), "addressEndDate"));
			}

			if(countElementsOfTypeFrom(secondaryList, IndividualDetailElement.ElementType.ADDRESS_DATE) == 0) {
				// Inserted before the section's last element so that element stays last.
				secondaryList.add(secondaryList.size()-1, IndividualDetailElement.forAddressDate("Start date", member.getAddressStartDateDescription(1), "address2StartDate"));
				secondaryList.add(secondaryList.size()-1, IndividualDetailElement.forAddressDate("End date", member.getAddressEndDateDescription(1), "address2EndDate"));
			}
		}else{
			//date ranges should not be utilized during display/edit without overlapping addresses
			removeAllElementsOfTypeFrom(primaryList, IndividualDetailElement.ElementType.ADDRESS_DATE);
			removeAllElementsOfTypeFrom(secondaryList, IndividualDetailElement.ElementType.ADDRESS_DATE);
		}

	}

	@Override
	public void onItemClick(View view, int position) {
		// Clicks launch elements only in VIEW mode. In edit mode the holders handle input.
		if(displayType == DisplayType.VIEW) {
			IndividualDetailElement element = getElement(position);
			if (element == null) return;
			element.launch(parent);
		}
	}

	@Override
	public boolean onItemLongPress(View view, int position) {
		return false;
	}

	@Override
	public void onDateChange(Calendar value, int position) {
		IndividualDetailElement element = getElement(position);

		if (element == null) return;


		if (element.sourceField != null) {
			String saveValue;
			if(element.kind == IndividualDetailElement.ElementType.ADDRESS_DATE){
				// Address dates keep the MMdd form used by addressDateUpdated. Other dates use
				// yyyy-MM-dd, or an empty string when cleared.
				saveValue = DateUtils.getDateString(value, "MMdd");
			}else if (value != null) {
				saveValue = DateUtils.getDateString(value, "yyyy-MM-dd");
			}else{
				saveValue = "";
			}

			member.updateField(element.sourceField, saveValue);
		}
		element.setCalendarValue(value);

		//only address dates are linked to the other address' dates
		if (element.kind == IndividualDetailElement.ElementType.ADDRESS_DATE) {
			// Runs after this element and the member hold the new date, so the other address
			// mirrors it.
			addressDateUpdated(element);
		}
		notifyItemChanged(position);
	}

	@Override
	public void onResetNeededAt(final int position) {
		final IndividualDetailElement element = getElement(position);
		if (element == null) return;

		((BaseActivity) parent).showDialog("Reset?", "Are you sure you want to clear the current selection?",
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// Set the element value to empty, then have member clear the field.
						element.value = "";
						member.updateField(element.sourceField, element.value);

						notifyItemChanged(position);
					}
				});

	}

	@Override
	public void onTextChange(String newValue, int position) {
		IndividualDetailElement element = getElement(position);

		if (element == null || element.sourceField == null) return;

		// The member is written only on a real change, so echoes of the same text do nothing.
		if (!newValue.equals(element.value)) {
			element.value = newValue;
			member.updateField(element.sourceField, newValue);
		}
	}

	/**when a button is clicked we should have a flag that determines what the button will do
	 * For Addresses: This will have two states, an add or remove
	 * We can determine this based on the value of the button: either remove or add.
	 */
	@Override
	public void onActionButtonClicked(int position) {
		IndividualDetailElement element = getElement(position);
		if (element == null) return;

		//TODO: move this logic to the viewholder and leverage its logic.
		if(element.value.equals("add")){
			addNewAddress();
		}else if(element.value.equals("remove")){
			removeAddress();
		}
	}

	@Override
	public void onNextButtonClicked(int position) {
		// Focuses the attached edit holder with the nearest adapter position after this one.
		EditViewHolder next = null;
		for (EditViewHolder vh : viewHolders) {
			int p = vh.getAdapterPosition();
			if (p > position && (next == null || p < next.getAdapterPosition())) {
				next = vh;
			}
		}
		if (next != null) {
			next.txtValue.requestFocus();
		}
	}

	@Override
	public void onSelectionChange(String newValue, int position) {
		IndividualDetailElement element = getElement(position);
		if (element == null) return;

		//We have a variety of element types to setup here.
		//TODO: some of these could be done in the viewholder.
		if (element.kind == IndividualDetailElement.ElementType.GENDER) {
			element.value = newValue;
			// "Male" stores 1 and any other choice stores 0.
			element.data = newValue.equals("Male") ? 1L : 0L;

			member.updateField(element.sourceField, element.data);
			notifyItemChanged(position);
		} else if (element.kind == IndividualDetailElement.ElementType.ADDRESS_TYPE) {
			// Stored lowercase, e.g. "Mailing" becomes "mailing". The data field gets Mailing 2,
			// Residential 1, anything else 0.
			element.value = newValue.toLowerCase();
			element.data = Long.valueOf(
					newValue.equals("Mailing") ? 2 :
							newValue.equals("Residential") ? 1 : 0);

			// Only the sourceField "addressLabel" means the first address. Every other address
			// type element sets address2Label.
			boolean addressIsFirst = element.sourceField.equals("addressLabel") ? true : false;
			//TODO: move this logic into the member object to check the current values stored in the model
			if(addressIsFirst){
				member.addressLabel = element.value;
			}else{
				member.address2Label = element.value;
			}

			//new address type results in a potential header and secondary address header text change so pass the whole updated model instead of using notifyitem.
			updateForAddressTypeChange();
			// A full refresh, because headers in both sections and the date rows may change.
			notifyDataSetChanged();

			scrollToAddressTypeButton(addressIsFirst ? 0 : 1);
		} else {
			onTextChange(newValue, position);
			notifyItemChanged(position);
		}
	}
}
