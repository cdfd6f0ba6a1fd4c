/*
 * Shows one kind of enquiry filter option in a RecyclerView, chosen by the int type given at
 * construction: dates as single-choice radio rows, followups as tappable coloured rows, and
 * statuses, live dates, tutors, sources and class-subjects as checkbox rows. Each list item is a
 * Selectable whose selected flag the adapter reads when binding and writes on each tap, so the
 * caller's list doubles as the filter state. Changes are reported through Listener, and date picks
 * also go to EnquiryFilterActivity when it is the context. setLimited sorts selected items first
 * and caps the visible count at five.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.PermissionViewHolder;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;

public class EnquiryFilterAdapter extends RecyclerView.Adapter {

    /**
     * Holds Selectable items whose concrete class depends on type (EnquiryDate, EnquiryFollowup,
     * EnquiryStatus or NameId); the adapter changes their selected flags in place, and setLimited
     * reorders this same list.
     */
    public ArrayList items;
    public Context context;
    public Listener listener;

    /**
     * Fixed per adapter; it picks the layout, holder and bind branch for every row, so all rows
     * share one view type, and it is passed back in onOptionSelected.
     */
    public int type;
    /**
     * True only while a radio row's checked state is restored in onBindViewHolder; onDateChecked
     * reads it to skip notifyDataSetChanged during a bind.
     */
    public boolean isBinding;

    /**
     * When true, getItemCount caps the rows at five; set it through setLimited so that selected
     * items are sorted into those five.
     */
    public boolean isLimited = false;

    public EnquiryFilterAdapter(@NonNull Context context, @NonNull ArrayList items,
            int type, Listener listener) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (!isLimited) {
            return items.size();
        } else {
            // Example: with 8 items the limited count is 5, with 3 items it stays 3.
            return items.size() < 5 ? items.size() : 5;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Types 18, 15, 19, 20, 22, 23 and 24 all inflate item_enquiry_select into an
        // OptionViewHolder, which shows a radio or a checkbox depending on type; only type 12 uses
        // item_enquiry_new with a FollowupViewHolder.
        switch (type) {
            case 18:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new OptionViewHolder(context, view);
            case 12:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_new, parent, false);
                return new FollowupViewHolder(context, view);
            case 15:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new OptionViewHolder(context, view);
            case 19:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new OptionViewHolder(context, view);
            case 23:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new OptionViewHolder(context, view);
            case 24:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new OptionViewHolder(context, view);
            case 20:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new OptionViewHolder(context, view);
            case 22:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new OptionViewHolder(context, view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The switch tests the adapter's type, not the position, so each branch casts every item
        // to the same class; the default label sits mid-switch but only catches types without
        // their own case, here 23 and 24.
        switch (type) {

            case 18:
                OptionViewHolder dateViewHolder = (OptionViewHolder) holder;

                EnquiryDate enquiryDate = (EnquiryDate) items.get(position);
                dateViewHolder.title.setText(enquiryDate.getName());
                // Date rows show a 15 by 15 primary-coloured circle, sized through
                // ImageUtils.dpToPx.
                ViewGroup.LayoutParams params = dateViewHolder.icon.getLayoutParams();
                params.width = ImageUtils.dpToPx(15.0F);
                params.height = ImageUtils.dpToPx(15.0F);
                dateViewHolder.icon.setLayoutParams(params);
                dateViewHolder.icon.setImageDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_color_primary, context));


                // radio select
                isBinding = true;
                // The listener from an earlier bind is detached first, so setting the state here
                // runs no onDateChecked.
                dateViewHolder.radioButton.setOnCheckedChangeListener(null);
                dateViewHolder.radioButton.setChecked(enquiryDate.isSelected());
                isBinding = false;
                dateViewHolder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    onDateChecked(position, enquiryDate, buttonView, isChecked);
                });

                break;
            case 12:
                FollowupViewHolder followupViewHolder = (FollowupViewHolder) holder;

                EnquiryFollowup enquiryFollowup = (EnquiryFollowup) items.get(position);
                followupViewHolder.icon.setImageDrawable(ErrorLogger.getDrawable(enquiryFollowup.getIcon(), context));
                followupViewHolder.name.setText(enquiryFollowup.getItemName());

                // Selected followups are drawn royal blue and the rest in the secondary text
                // colour; onFollowupClicked repaints the same two views on a tap without a rebind.
                int followupColor = enquiryFollowup.isSelected() ? R.color.royalblue : R.color.colorSecondaryText;
                followupViewHolder.name.setTextColor(ContextCompat.getColor(context, followupColor));
                followupViewHolder.icon.setColorFilter(ContextCompat.getColor(context, followupColor));


                // A tap toggles the followup's selection. The colours set above show its current
                // state.
                followupViewHolder.container.setOnClickListener(v -> onFollowupClicked(enquiryFollowup, followupViewHolder, v));

                break;

            case 15:
                OptionViewHolder statusFilter = (OptionViewHolder) holder;

                EnquiryStatus enquiryStatus = (EnquiryStatus) items.get(position);
                statusFilter.title.setText(enquiryStatus.getName());

                ViewGroup.LayoutParams statusFilterParams = statusFilter.icon.getLayoutParams();
                statusFilterParams.width = ImageUtils.dpToPx(15.0F);
                statusFilterParams.height = ImageUtils.dpToPx(15.0F);
                statusFilter.icon.setLayoutParams(statusFilterParams);
                statusFilter.icon.setImageDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_color_primary, context));
                // getColorCode must be a string Color.parseColor accepts, such as #RRGGBB, or
                // parseColor throws IllegalArgumentException and the bind fails.
                statusFilter.icon.setColorFilter(Color.parseColor(enquiryStatus.getColorCode()));

                // This branch keeps the checkbox listener set in OptionViewHolder's constructor,
                // so status and live-date check changes go through it to onItemSelected.
                statusFilter.checkBox.setChecked(enquiryStatus.isSelected());


                break;
            case 19:
                OptionViewHolder liveFilter = (OptionViewHolder) holder;

                EnquiryDate enquiryLiveDate = (EnquiryDate) items.get(position);
                liveFilter.title.setText(enquiryLiveDate.getName());

                ViewGroup.LayoutParams liveFilterParams = liveFilter.icon.getLayoutParams();
                // Live-date rows use a larger 25 by 25 icon taken from the item itself instead of
                // the tinted circle.
                liveFilterParams.width = ImageUtils.dpToPx(25.0F);
                liveFilterParams.height = ImageUtils.dpToPx(25.0F);
                liveFilter.icon.setLayoutParams(liveFilterParams);
                liveFilter.icon.setImageDrawable(ErrorLogger.getDrawable(enquiryLiveDate.getIcon(), context));

                liveFilter.checkBox.setChecked(enquiryLiveDate.isSelected());


                break;
            default:
                NameId tutor = (NameId) items.get(position);
                // A row with a null or empty name still counts in getItemCount but is hidden with
                // GONE; the visible branch sets VISIBLE again because a recycled holder may have
                // been hidden by an earlier bind.
                if (!TextUtils.isEmpty(tutor.getName())) {
                    OptionViewHolder tutorFilter = (OptionViewHolder) holder;

                    tutorFilter.title.setText(tutor.getName());
                    tutorFilter.icon.setVisibility(View.GONE);

                    // The old listener is removed before setChecked so restoring the saved state
                    // does not call onOptionChecked for a row the user never touched; the new
                    // lambda captures this bind's position.
                    tutorFilter.checkBox.setOnCheckedChangeListener(null);
                    tutorFilter.checkBox.setChecked(tutor.isSelected());

                    tutorFilter.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onOptionChecked(position, buttonView, isChecked));

                    holder.itemView.setVisibility(View.VISIBLE);

                } else {
                    holder.itemView.setVisibility(View.GONE);
                }

                break;
            case 20:
                // Sources follow the same hide-on-empty pattern but report through onOtherChecked
                // under the fixed name other.
                NameId source = (NameId) items.get(position);
                if (!TextUtils.isEmpty(source.getName())) {
                    OptionViewHolder sourceFilter = (OptionViewHolder) holder;

                    sourceFilter.title.setText(source.getName());
                    sourceFilter.icon.setVisibility(View.GONE);

                    sourceFilter.checkBox.setOnCheckedChangeListener(null);
                    sourceFilter.checkBox.setChecked(source.isSelected());

                    sourceFilter.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        onOtherChecked(position, buttonView, isChecked);
                    });

                    holder.itemView.setVisibility(View.VISIBLE);

                } else {
                    holder.itemView.setVisibility(View.GONE);
                }

                break;

            case 22:
                // Class-subject rows report through onClassSubjectChecked under the fixed name
                // class-subject.
                NameId classSubject = (NameId) items.get(position);
                if (!TextUtils.isEmpty(classSubject.getName())) {
                    OptionViewHolder classFilter = (OptionViewHolder) holder;

                    classFilter.title.setText(classSubject.getName());
                    classFilter.icon.setVisibility(View.GONE);

                    classFilter.checkBox.setOnCheckedChangeListener(null);
                    classFilter.checkBox.setChecked(classSubject.isSelected());

                    classFilter.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        onClassSubjectChecked(position, buttonView, isChecked);
                    });

                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Toggles the followup's selected flag, repaints name and icon to match at once, then tells
     * the listener the new state with the item's name. Example: an unselected item turns royal
     * blue, then onItemSelected(true, name) is called.
     */
    public final void onFollowupClicked(EnquiryFollowup enquiryFollowup, FollowupViewHolder followupViewHolder, View v) {
        if (enquiryFollowup.isSelected()) {
            enquiryFollowup.setIsSelected(false);
            // color changed
            followupViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            followupViewHolder.icon.setColorFilter(ContextCompat.getColor(context, R.color.colorSecondaryText));

            if (listener != null) {
                listener.onItemSelected(false, enquiryFollowup.getItemName());
            }

        } else {
            enquiryFollowup.setIsSelected(true);
            // color changed
            followupViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.royalblue));
            followupViewHolder.icon.setColorFilter(ContextCompat.getColor(context, R.color.royalblue));

            if (listener != null) {
                listener.onItemSelected(true, enquiryFollowup.getItemName());
            }
        }
    }

    /**
     * Keeps at most one date selected: every item is cleared, then the tapped one takes isChecked,
     * so unchecking leaves none selected. Outside a bind, notifyDataSetChanged redraws the other
     * rows so their radios drop. Example: with item 1 selected, checking item 3 clears 1, selects
     * 3, calls onDateSelected on EnquiryFilterActivity when that is the context, then
     * onItemSelected(true, name of item 3).
     */
    public final void onDateChecked(int position, EnquiryDate enquiryDate, CompoundButton buttonView, boolean isChecked) {
        // disable select on other items
        for (Selectable selectable : (ArrayList<Selectable>)items) {
            selectable.setIsSelected(false);
        }

        // select current
        ((Selectable)items.get(position)).setIsSelected(isChecked);

        if (!isBinding) {
            notifyDataSetChanged();
        }

        if (isChecked) {
            if (context instanceof EnquiryFilterActivity) {
                ((EnquiryFilterActivity) context).onDateSelected(enquiryDate);
            }
        }


        if (listener != null) {
            listener.onItemSelected(isChecked, ((Selectable) items.get(position)).getItemName());
        }
    }

    /**
     * The listener gets only the checked state and a fixed tag, not which subject, and it is
     * called before the item's flag changes, so reading the list inside the callback sees the old
     * state.
     */
    public final void onClassSubjectChecked(int position, CompoundButton buttonView, boolean isChecked) {

        if (listener != null) {
            listener.onClassSubjectSelected(isChecked, "class-subject");
        }

        ((Selectable)items.get(position)).setIsSelected(isChecked);
    }

    /**
     * Same order as onClassSubjectChecked: the listener hears the tag other first, then the flag
     * is stored.
     */
    public final void onOtherChecked(int position, CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onItemSelected(isChecked, "other");
        }

        ((Selectable)items.get(position)).setIsSelected(isChecked);
    }

    /**
     * Reports the adapter type and item name with the new state before storing that state on the
     * item.
     */
    public final void onOptionChecked(int position, CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onOptionSelected(isChecked, type, ((Selectable)items.get(position)).getItemName());
        }

        ((Selectable)items.get(position)).setIsSelected(isChecked);
    }

    /**
     * Row holder for every checkbox or radio type; its views are found once and the visible
     * control is fixed by the adapter's type.
     */
    public class OptionViewHolder extends PermissionViewHolder {

        public LinearLayout container;
        public CheckBox checkBox;
        public RadioButton radioButton;

        public ImageView icon;
        public TextView title;

        public OptionViewHolder(Context context, View itemView) {
            super(context, itemView);

            icon = itemView.findViewById(R.id.iv_option);
            title = itemView.findViewById(R.id.tv_option);

            checkBox = itemView.findViewById(R.id.cb_option_select);
            radioButton = itemView.findViewById(R.id.rb_option_select);

            container = itemView.findViewById(R.id.ll_option);

            // Only type 18 is single choice, so it alone shows the radio button.
            if (type == 18) {
                radioButton.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            } else {
                radioButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }

            // Tapping anywhere in the row acts like tapping its control, through
            // performSelectionClick.
            container.setOnClickListener(this::onContainerClick);

            // Resolves the item at event time through getBindingAdapterPosition; the bind replaces
            // this handler for tutor, source and class-subject rows, while status and live-date
            // rows keep it.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onItemSelected(isChecked, ((Selectable)items.get(getBindingAdapterPosition())).getItemName());
                    }
                    ((Selectable)items.get(getBindingAdapterPosition())).setIsSelected(isChecked);
                }
            });
        }

        private void onContainerClick(View view) {
            performSelectionClick();
        }

        /**
         * A checked RadioButton ignores performClick, so a selected date is unchecked with
         * setChecked(false), which reaches onDateChecked with false and leaves no date selected;
         * unselected dates and all checkbox rows are clicked normally.
         */
        public void performSelectionClick() {
            if (type == 18) {
                if (((Selectable)items.get(getBindingAdapterPosition())).isSelected()) {
                    radioButton.setChecked(false);
                } else {
                    radioButton.performClick();
                }
            } else {
                checkBox.performClick();
            }
        }
    }

    /**
     * Followup row holder; its click handler is attached in onBindViewHolder because it needs the
     * bound item.
     */
    public class FollowupViewHolder extends PermissionViewHolder {

        public RelativeLayout container;
        public ImageView icon;
        public TextView name;

        public FollowupViewHolder(Context context, View itemView) {
            super(context, itemView);

            icon = itemView.findViewById(R.id.iv_option);
            name = itemView.findViewById(R.id.tv_option);

            container = itemView.findViewById(R.id.rl_option);

        }
    }

    /**
     * Selection callbacks where isChecked is the new state; onItemSelected carries either an item
     * name or a fixed tag such as other.
     */
    public interface Listener {
        void onOptionSelected(boolean isChecked, int type, String optionValue);
        void onItemSelected(boolean isChecked, String itemName);
        void onClassSubjectSelected(boolean isChecked, String itemName);
    }


    /**
     * Clears every flag and redraws without any Listener callback; a null or empty list is left
     * alone.
     */
    public void deselectAll() {
        if (items != null && items.size() > 0) {
            for (Selectable selectable : (ArrayList<Selectable>)items) {
                selectable.setIsSelected(false);
            }

            notifyDataSetChanged();
        }
    }

    public ArrayList getItems() {
        return items;
    }


    /**
     * Keeps the caller's list itself, so later selection changes and sorting are written into it.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Sorts in place even when the limit is turned off, so the caller's list order changes too;
     * Collections.sort is stable, so items keep their relative order within the selected and
     * unselected groups.
     */
    public void setLimited(boolean limited) {
        isLimited = limited;
        Collections.sort(items, (o1, o2) -> {
            return compareBySelected((Selectable) o1, (Selectable) o2);
        });
        notifyDataSetChanged();

    }

    /**
     * Orders selected items first: Boolean.compare ranks true above false, and swapping the
     * arguments reverses that. Example: obj1 selected and obj2 not gives compare(false, true) =
     * -1, so obj1 sorts first; equal states give 0.
     */
    public static int compareBySelected(Selectable obj1, Selectable obj2) {
        // Sort in descending order based on the selected state
        return Boolean.compare(obj2.isSelected(), obj1.isSelected());
    }

}
