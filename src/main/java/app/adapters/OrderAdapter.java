/*
 * Binds Order objects to reused list rows showing date, id, amount with currency, and status.
 * getView inflates item_order only for new rows, caches their child views in an OrderHolder kept
 * as the tag, and rebinds every field on each call, so a reused row shows only the current order's
 * values.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;
import com.quadadex.customer.R;
import com.quadadex.customer.models.Order;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List orders;
    private LayoutInflater inflater;

    public OrderAdapter(Context context, List orders) {
        this.context = context;
        this.orders = orders;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not order ids, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderHolder holder;
        Order order = (Order) getItem(position);
        View v = convertView;

        if (v == null) {

            holder = new OrderHolder();
            v = inflater.inflate(R.layout.item_order, null);

            holder.amount = v.findViewById(R.id.amount);
            holder.orderDate = v.findViewById(R.id.orderDate);
            holder.orderId = v.findViewById(R.id.orderId);
            holder.status = v.findViewById(R.id.status);
            holder.container = v.findViewById(R.id.container);

            v.setTag(holder);

        } else {
            holder = (OrderHolder) v.getTag();
        }

        holder.container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        holder.orderDate.setText(AppUtils.formatDate(order.getOrderDate()));
        holder.orderId.setText(context.getString(R.string.order_id, order.getOrderId()));
        // The amount string is parsed to a double before formatting, for example "1500" becomes
        // 1500.0 and is joined with the order's own currency. This is not inside a try, so a null
        // or non-numeric amount throws out of getView.
        holder.amount.setText(context.getString(R.string.order_amount, AppUtils.formatCurrency(Double.parseDouble(order.getOrderAmount())), order.getCurrency()));
        holder.status.setText(order.getOrderStatus());

        return v;
    }

    static class OrderHolder {

        TextView orderId;
        TextView orderDate;
        TextView amount;
        TextView status;
        RelativeLayout container;

    }
}
