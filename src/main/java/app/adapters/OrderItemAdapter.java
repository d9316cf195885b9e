/*
 * Shows an order's items as read-only list rows, one per OrderItem. getView inflates item_order
 * only when no recycled view is given and keeps the child views in an OrderItemViewHolder set as
 * the view's tag. On every bind it fills the title, image, unit price with currency, quantity and
 * subtotal from the item at that position. The check icon and the views held as trashIcon and
 * editIcon are hidden, and the toppings button is disabled.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.models.OrderItem;
import com.quadadex.customer.widget.RelativeLayoutButton;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

  private Context context;
  private List items;
  private String currency;
  private LayoutInflater inflater;

  public OrderItemAdapter(Context context, List items, String currency) {
    this.context = context;
    this.items = items;
    this.currency = currency;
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
    OrderItemViewHolder holder;
    final OrderItem item = (OrderItem) getItem(i);

    // A row is built only when the list gives no view to reuse; the lookups and the hiding of the
    // three icons happen once per built row, because a recycled row keeps them.
    if (view == null) {
      holder = new OrderItemViewHolder();
      view = inflater.inflate(R.layout.item_order, null);

      holder.title = view.findViewById(R.id.orderTitleText);
      holder.productImage = view.findViewById(R.id.productImage);
      holder.priceText = view.findViewById(R.id.orderPriceText);
      holder.quantityInput = view.findViewById(R.id.orderQuantityInput);
      holder.checkIcon = view.findViewById(R.id.checkIcon);
      holder.subtotalText = view.findViewById(R.id.subtotalText);
      holder.row = view.findViewById(R.id.orderRow);
      holder.toppingsButton = view.findViewById(R.id.orderToppingsButton);
      holder.trashIcon = view.findViewById(R.id.plusButton);
      holder.editIcon = view.findViewById(R.id.minusButton);
      holder.checkIcon.setVisibility(View.INVISIBLE);
      holder.trashIcon.setVisibility(View.INVISIBLE);
      holder.editIcon.setVisibility(View.INVISIBLE);

      view.setTag(holder);
    } else {
      holder = (OrderItemViewHolder) view.getTag();
    }

    // These run on every bind, outside the try below; the disabled button only reports the topping
    // count, e.g. an item with 2 toppings gets order_topping_list_title formatted with 2.
    holder.toppingsButton.icon.setImageResource(R.drawable.ic_add);
    holder.toppingsButton.label.setText(context.getString(R.string.order_topping_list_title, item.getTopping().size()));
    holder.toppingsButton.setEnabled(false);

    // A failure in any step below is printed and the row is still returned, keeping the fields set
    // before the failing step and any values left from a recycled row's earlier item.
    try {
      holder.row.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
      holder.title.setText(item.getProductName());
      // Price reads as the formatted unit price, a space, then the currency string given to the
      // constructor.
      holder.priceText.setText(String.format("%s %s", new Object[]{AppUtils.formatCurrency(item.getUnitPrice()), currency}));
      holder.quantityInput.setText(String.format("%d", new Object[]{item.getQuantity()}));
      AppUtils.loadImage(holder.productImage, item.getProductImage());
      holder.subtotalText.setText(AppUtils.formatCurrency(item.getSubTotal()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return view;
  }

  /**
   * Caches a row's child views so a recycled row is bound without calling findViewById again.
   */
  static class OrderItemViewHolder {
    TextView title;
    ImageView productImage;
    TextView priceText;
    EditText quantityInput;
    ImageView checkIcon;
    ImageView trashIcon;
    ImageView editIcon;
    TextView subtotalText;
    RelativeLayout row;
    RelativeLayoutButton toppingsButton;
  }
}
