/*
 * Shows redemption history rows in a RecyclerView, each with the redeemed points, their source and
 * a reformatted date. onBindViewHolder forwards to bindTransaction. bindTransaction resets the row
 * background, alternates the amount color by position and builds the amount text.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.models.Redemption;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List transactions;

    public TransactionAdapter(Context context, List transactions) {
        this.transactions = transactions;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindTransaction((TransactionViewHolder) viewHolder, i);
    }

    public Redemption getTransaction(int i) {
        return (Redemption) this.transactions.get(i);
    }

    public void bindTransaction(TransactionViewHolder transactionViewHolder, int i) {
        Redemption transaction = getTransaction(i);
        // The background is reset to transparent on every bind, so a recycled row does not keep a
        // color from an earlier item.
        transactionViewHolder.row.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
        // Even indexes use colorPrimary and odd indexes use colorAccent, so indexes 0 and 2 match
        // and index 1 differs.
        transactionViewHolder.amount.setTextColor(i % 2 == 0 ? this.context.getResources().getColor(R.color.colorPrimary) : this.context.getResources().getColor(R.color.colorAccent));
        // With a non-empty source, the text is the formatted points, a space and the source;
        // otherwise the points are followed by a space and a dash.
        if (AppUtils.isNotEmpty(transaction.getSource())) {
            transactionViewHolder.amount.setText(String.format("%s %s", AppUtils.formatCurrency(transaction.getRedeem_point()), transaction.getSource()));
        } else {
            transactionViewHolder.amount.setText(String.format("%s -", AppUtils.formatCurrency(transaction.getRedeem_point())));
        }
        // The raw redemption date is reformatted through AppUtils.reformatDateTime before it is
        // shown.
        transactionViewHolder.date.setText(AppUtils.reformatDateTime(transaction.getRedeem_date()));
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TransactionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_transaction, viewGroup, false));
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView amount;
        TextView date;
        LinearLayout row;

        TransactionViewHolder(View view) {
            super(view);
            this.row = view.findViewById(R.id.row);
            // The amount and the date are found by the reward_title and reward_date ids in
            // list_row_transaction.
            this.amount = view.findViewById(R.id.reward_title);
            this.date = view.findViewById(R.id.reward_date);
        }
    }
}
