/*
 * Shows students in a RecyclerView in one of two row styles, chosen when the adapter is built.
 * View type 99 gives action rows with primary and secondary controls; any other value gives
 * student rows with a status label and an options button. The adapter keeps the caller's list
 * object and changes it in place through addStudents and clearStudents, so the caller sees those
 * changes too. Taps go to three listener fields, set through setters and looked up at click time,
 * so a listener can be set or swapped after rows are bound.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.ImageUtils;

import java.util.ArrayList;

import databinding.ItemActionBinding;
import databinding.ItemStudentBinding;

public class StudentsAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<StudentBaseModel> students;
    public boolean hideStatus = false;
    public boolean selectionEnabled = false;

    /**
     * Fixed row style for the whole list. getItemViewType returns 99 for every position when this
     * is 99, and 98 otherwise.
     */
    public int viewType;

    /**
     * actionListener serves action rows, while clickListener and selectionListener serve the image
     * and the rest of a student row. The row click handlers skip the call when their listener is
     * null.
     */
    public StudentsAdapter.StudentActionListener actionListener;
    public StudentClickListener clickListener;
    public StudentSelectionListener selectionListener;

    public interface StudentActionListener {
        void onSecondaryAction(StudentBaseModel student);

        void onPrimaryAction(StudentBaseModel student);
    }

    public interface StudentSelectionListener {
        void onStudentSelected(StudentBaseModel studentBaseModel);

        void onStudentOptionsClicked(StudentBaseModel studentBaseModel);
    }

    public interface StudentClickListener {
        void onStudentClick(StudentBaseModel studentBaseModel);
    }

    /**
     * The list is stored as given, not copied, so it must not be null, and later changes by either
     * side appear after the next notify.
     */
    public StudentsAdapter(Context context, ArrayList<StudentBaseModel> students, int viewType) {
        this.context = context;
        this.students = students;
        this.viewType = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // The viewType argument comes from getItemViewType, so it follows the adapter's viewType
        // field rather than the position.
        if (viewType == 99) {
            return new StudentsAdapter.ActionItemViewHolder(ItemActionBinding.inflate(layoutInflater, parent, false));
        } else {
            return new StudentsAdapter.StudentItemViewHolder(ItemStudentBinding.inflate(layoutInflater, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Both row styles read the same list entry; the holder type decides how it is drawn.
        final StudentBaseModel student = students.get(position);
        if (holder.getItemViewType() == 99) {
            // Action rows show only the image and the name. The status label and options button
            // exist only in student rows.
            ImageUtils.loadImage(((ActionItemViewHolder) holder).binding.ivStudent, student.getImageUrl(), ImageUtils.getNameDrawable(student.getName(), "#1e88f5"));
            ((ActionItemViewHolder) holder).binding.tvStudentName.setText(student.getName());
        } else {
            ImageUtils.loadImage(((StudentItemViewHolder) holder).binding.ivStudent, student.getImageUrl(), ImageUtils.getNameDrawable(student.getName(), "#1e88f5"));
            ((StudentItemViewHolder) holder).binding.tvStudentName.setText(student.getName());

            if (hideStatus) {
                ((StudentItemViewHolder) holder).binding.tvStatus.setVisibility(View.GONE);
            } else {
                // A student with signedUp 0 always shows the label, with SMS wording chosen by the
                // active flag. A signed-up student shows it only when inactive, and hides it when
                // the active flag is null. For a student not signed up, a null flag sets no text.
                if (student.getSignedUp() == 0) {
                    ((StudentItemViewHolder) holder).binding.tvStatus.setVisibility(View.VISIBLE);
                    if (student.getIsStudentActive() != null) {
                        if (student.getIsStudentActive() == AppConstants.ActiveStatus.YES.getValue()) {
                            ((StudentItemViewHolder) holder).binding.tvStatus.setText(R.string.on_sms);
                        } else {
                            ((StudentItemViewHolder) holder).binding.tvStatus.setText(R.string.on_sms_inactive);
                        }
                    }
                } else if (student.getIsStudentActive() != null) {
                    if (student.getIsStudentActive() == AppConstants.ActiveStatus.YES.getValue()) {
                        ((StudentItemViewHolder) holder).binding.tvStatus.setVisibility(View.GONE);
                    } else {
                        ((StudentItemViewHolder) holder).binding.tvStatus.setVisibility(View.VISIBLE);
                        ((StudentItemViewHolder) holder).binding.tvStatus.setText(R.string.inactive);
                    }
                } else {
                    ((StudentItemViewHolder) holder).binding.tvStatus.setVisibility(View.GONE);
                }
            }

            // The options button appears only when selection is on and status is shown, so
            // setHideStatus(true) also hides it. Its click listener is set again on every bind to
            // capture this position's student, so a recycled row never reports the student it
            // showed before.
            if (selectionEnabled && !hideStatus) {
                ((StudentItemViewHolder) holder).binding.actionButton.setVisibility(View.VISIBLE);
            } else {
                ((StudentItemViewHolder) holder).binding.actionButton.setVisibility(View.GONE);
            }

            ((StudentItemViewHolder) holder).binding.actionButton.setOnClickListener(v -> onStudentButtonClick(student, v));
        }
    }

    /**
     * A button tap is reported as an options click, and only while selection is enabled.
     * selectionListener must be set before selection is turned on.
     */
    public final void onStudentButtonClick(StudentBaseModel studentBaseModel, View view) {
        if (selectionEnabled) {
            selectionListener.onStudentOptionsClicked(studentBaseModel);
        }
    }

    /**
     * Unlike setHideStatus, this does not notify the adapter, so rows already on screen keep their
     * old button visibility until they are rebound.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setClickListener(StudentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Empties the shared list itself and then redraws every row.
     */
    public void clearStudents() {
        students.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows, since both the status label and the options button depend on this flag.
     */
    public void setHideStatus(boolean status) {
        this.hideStatus = status;
        notifyDataSetChanged();
    }

    public void setActionListener(StudentsAdapter.StudentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectionListener(StudentSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Appends to the shared list and redraws all rows, not only the new range.
     */
    public void addStudents(ArrayList<StudentBaseModel> students) {
        this.students.addAll(students);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * The position is ignored; every row gets the same type.
     */
    @Override
    public int getItemViewType(int position) {
        if (viewType == 99)
            return 99;
        else
            return 98;
    }

    public class StudentItemViewHolder extends RecyclerView.ViewHolder {
        public ItemStudentBinding binding;

        public StudentItemViewHolder(ItemStudentBinding itemStudentBinding) {
            super(itemStudentBinding.getRoot());
            this.binding = itemStudentBinding;

            // The image and the rest of the row report to different listeners: the image goes to
            // clickListener and the row to selectionListener.
            binding.ivStudent.setOnClickListener(this::onImageClick);
            itemView.setOnClickListener(this::onSelectionClick);
        }

        private void onSelectionClick(View view) {
            // Does nothing when no listener is set or when the adapter position is NO_POSITION.
            if (selectionListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                selectionListener.onStudentSelected(students.get(getBindingAdapterPosition()));
            }
        }

        private void onImageClick(View view) {
            // Fires only when a click listener has been set and the row still has a position.
            if (clickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onStudentClick(students.get(getBindingAdapterPosition()));
            }
        }

    }

    public class ActionItemViewHolder extends RecyclerView.ViewHolder {
        public ItemActionBinding binding;

        /**
         * Both controls report the student at the holder's current adapter position, looked up at
         * click time rather than at bind time.
         */
        public ActionItemViewHolder(ItemActionBinding ItemActionBinding) {
            super(ItemActionBinding.getRoot());
            this.binding = ItemActionBinding;

            binding.secondaryActionView.setOnClickListener(this::onSecondaryClick);
            binding.primaryActionView.setOnClickListener(this::onPrimaryClick);
        }

        private void onPrimaryClick(View view) {
            notifyPrimaryAction();
        }

        private void onSecondaryClick(View view) {
            notifySecondaryAction();
        }

        public void notifySecondaryAction() {
            // Reports nothing when no listener is set or when the adapter position is NO_POSITION.
            if (actionListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                actionListener.onSecondaryAction(students.get(getBindingAdapterPosition()));
            }
        }

        /**
         * Uses the same guards as notifySecondaryAction but forwards to onPrimaryAction.
         */
        public void notifyPrimaryAction() {
            if (actionListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                actionListener.onPrimaryAction(students.get(getBindingAdapterPosition()));
            }
        }
    }
}
