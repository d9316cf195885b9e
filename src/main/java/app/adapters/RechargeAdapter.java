/*
 * Lists recharge notes in a RecyclerView, one row per Note, showing its id, its amount, who
 * recharged it and the date. onBindViewHolder casts the holder and passes it to bindNote. bindNote
 * formats the amount and the date through AppUtils and colors the row's four column labels by the
 * parity of the position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.models.Note;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {
    Context context;
    public List notes;
    private LayoutInflater inflater;

    /**
     * The list is stored by reference in the public notes field, so a caller that changes it must
     * notify the adapter before the rows update.
     */
    public RechargeAdapter(Context context, List items) {
        this.context = context;
        this.notes = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public long getItemId(int i) {
        // Returns the RecyclerView default, so rows have no stable ids.
        return super.getItemId(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindNote((RechargeViewHolder) viewHolder, i);
    }

    public Note getNote(int i) {
        return (Note) this.notes.get(i);
    }

    public void bindNote(RechargeViewHolder rechargeViewHolder, int i) {
        Note note = getNote(i);
        rechargeViewHolder.noteId.setText(note.getNoteId());
        // The amount is a string that must parse as a double; a non-numeric value throws
        // NumberFormatException during this bind.
        rechargeViewHolder.amount.setText(AppUtils.formatCurrency(Double.parseDouble(note.getNoteAmount())));
        rechargeViewHolder.rechargedBy.setText(note.getRechargeBy());
        // Even positions color all four column labels colorPrimary, and odd positions color them
        // colorAccent; index 0 gets primary and index 3 gets accent. All four columns are set on
        // each bind, so a recycled row takes the color of its new position.
        int parity = i % 2;
        rechargeViewHolder.columnOne.setTextColor(parity == 0 ? this.context.getResources().getColor(R.color.colorPrimary) : this.context.getResources().getColor(R.color.colorAccent));
        rechargeViewHolder.columnTwo.setTextColor(parity == 0 ? this.context.getResources().getColor(R.color.colorPrimary) : this.context.getResources().getColor(R.color.colorAccent));
        rechargeViewHolder.columnThree.setTextColor(parity == 0 ? this.context.getResources().getColor(R.color.colorPrimary) : this.context.getResources().getColor(R.color.colorAccent));
        rechargeViewHolder.columnFour.setTextColor(parity == 0 ? this.context.getResources().getColor(R.color.colorPrimary) : this.context.getResources().getColor(R.color.colorAccent));

        // The recharge date is formatted through AppUtils.formatDateTime before it is shown.
        rechargeViewHolder.date.setText(AppUtils.formatDateTime(note.getRechargeDate()));
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RechargeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_recharge_note, viewGroup, false));
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {
        TextView amount;
        TextView columnFour;
        TextView columnOne;
        TextView columnThree;
        TextView columnTwo;
        TextView date;
        TextView noteId;
        TextView rechargedBy;

        RechargeViewHolder(View view) {
            super(view);
            this.noteId = view.findViewById(R.id.note_id);
            this.amount = view.findViewById(R.id.amount);
            this.date = view.findViewById(R.id.date);
            this.rechargedBy = view.findViewById(R.id.recharged_by);
            this.columnOne = view.findViewById(R.id.col_one);
            this.columnTwo = view.findViewById(R.id.col_two);
            this.columnThree = view.findViewById(R.id.col_three);
            this.columnFour = view.findViewById(R.id.col_four);
        }
    }
}
