/*
 * Shows recurring orders as list rows, one RecurrentOrder each. getView inflates
 * item_cart_recurring only when no recycled view is supplied and keeps the views in a
 * RecurringViewHolder tag. On each bind it writes the formatted start and end dates into
 * period_label and the reference id into reference_label.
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
import com.quadadex.customer.models.RecurrentOrder;

import java.util.List;

public class RecurringOrderAdapter extends BaseAdapter {

  private Context context;
  private List items;
  private LayoutInflater inflater;

  public RecurringOrderAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    RecurringViewHolder holder;
    final RecurrentOrder item = (RecurrentOrder) getItem(i);

    // Views are looked up once per new row; a recycled row reuses them from its tag.
    if (view == null) {
      holder = new RecurringViewHolder();
      view = inflater.inflate(R.layout.item_cart_recurring, null);

      holder.headerText = view.findViewById(R.id.headerText);
      holder.periodText = view.findViewById(R.id.periodText);
      holder.referenceText = view.findViewById(R.id.referenceText);
      holder.row = view.findViewById(R.id.recurringRow);

      view.setTag(holder);
    } else {
      holder = (RecurringViewHolder) view.getTag();
    }

    // Transparent background set on every bind, so a recycled row carries no earlier color.
    holder.row.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    // Both dates go through AppUtils.formatDate before filling period_label, start first, then
    // end.
    holder.periodText.setText(context.getString(R.string.period_label, AppUtils.formatDate(item.getRecurrent_startdate()), AppUtils.formatDate(item.getRecurrent_enddate())));
    holder.referenceText.setText(context.getString(R.string.reference_label, item.getReference_id()));

    return view;
  }

  static class RecurringViewHolder {
    TextView headerText;
    TextView periodText;
    TextView referenceText;
    RelativeLayout row;
  }
}
