/*
 * Lists rating questions, each row a RatingSummary's question text above a RatingBar. Binding
 * shows the stored rate only for a summary marked selected, otherwise zero. A rating change builds
 * a new RatingSummary for that position and hands it, with the position, to the
 * RatingChangeListener; the list entry itself is not changed here.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listeners.RatingChangeListener;
import app.utils.DebugLog;

import com.quadadex.customer.R;
import com.quadadex.customer.models.RatingSummary;

import java.util.List;

public class QuestionRatingAdapter extends BaseAdapter {

  private List questions;
  private Context context;
  private RatingChangeListener listener;

  public QuestionRatingAdapter(Context context, List questions, RatingChangeListener listener) {
    this.context = context;
    this.questions = questions;
    this.listener = listener;
  }

  /**
   * Returns the adapter's own list, so a caller sees and can change the entries that rows are
   * bound from.
   */
  public List getQuestionList() {
    return questions;
  }

  @Override
  public int getCount() {
    return questions.size();
  }

  @Override
  public Object getItem(int i) {
    return questions.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    final RatingViewHolder holder;

    if (view == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      view = inflater.inflate(R.layout.item_question_rate, null);

      holder = new RatingViewHolder();
      holder.question = view.findViewById(R.id.title);
      holder.rating = view.findViewById(R.id.ratingBar);
      holder.row = view.findViewById(R.id.row);

      view.setTag(holder);
    } else {
      holder = (RatingViewHolder) view.getTag();
    }
    // Transparent background set on every bind, so a recycled row carries no earlier color.
    holder.row.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    holder.question.setText(((RatingSummary) questions.get(position)).getQuestion());
    // The row's earlier listener is taken off and the stored rating set before this row's listener,
    // so binding reports no rating to the listener.
    holder.rating.setOnRatingBarChangeListener(null);
    // A summary not marked selected shows 0 stars whatever its rates value.
    holder.rating.setRating((float) (((RatingSummary) questions.get(position)).isSelected() ? ((RatingSummary) questions.get(position)).getRates() : 0.0));
    holder.rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The new summary is marked selected and carries the bar's rating, with question and
        // average copied from the entry at position. fromUser is only logged, so a change not made
        // by the user is reported too.
        RatingSummary summary = new RatingSummary();
        summary.setSelected(true);
        summary.setRates(rating);
        summary.setQuestion(((RatingSummary) getQuestions(QuestionRatingAdapter.this).get(position)).getQuestion());
        // The average is turned into a double through its string form.
        summary.setAverageRating(Double.parseDouble(String.valueOf(((RatingSummary) getQuestions(QuestionRatingAdapter.this).get(position)).getAverageRating())));
        DebugLog.log("FromUser", "" + fromUser);
        getListener(QuestionRatingAdapter.this).onRatingChanged(position, summary);
      }
    });

    return view;
  }

  static RatingChangeListener getListener(QuestionRatingAdapter adapter) {
    return adapter.listener;
  }

  static List getQuestions(QuestionRatingAdapter adapter) {
    return adapter.questions;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  static class RatingViewHolder {
    TextView question;
    RatingBar rating;
    RelativeLayout row;
  }
}
