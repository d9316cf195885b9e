/*
 * Renders ticket purchase rows, each showing the ticket id with its localized points text and the
 * purchase date after AppUtils reformats it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.models.TicketPurchase;

import java.util.List;

/**
 * Lists the member's promotion tickets (TicketPurchase): ticket id, points and purchase date.
 */
public class TokenListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list; every element must be a TicketPurchase, because getView casts each item to that
     * type.
     */
    private List items;

    public TokenListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, otherwise inflates the transaction row
        // layout.
        View v = convertView != null ? convertView : inflater.inflate(R.layout.list_row_transaction, parent, false);
        // The title joins the ticket id and the points string with two spaces, so id 12 with 50
        // points reads as 12, two spaces, then the points text filled with 50.
        TicketPurchase ticket = (TicketPurchase) getItem(position);
        ((TextView) v.findViewById(R.id.reward_title)).setText(ticket.getTicketId() + "  " + context.getString(R.string.points, ticket.getTicketPoint()));
        ((TextView) v.findViewById(R.id.reward_date)).setText(AppUtils.reformatDateTime(ticket.getPurchaseDate()));
        return v;
    }
}
