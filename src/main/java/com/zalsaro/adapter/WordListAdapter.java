/*
 * Binds word entities to RecyclerView rows and reports each toggle to a listener instead of
 * changing the word. The listener gets the word, the requested new state and the row's current
 * position. The row redraws only when the caller then calls updateItem or setWords, because a
 * click itself notifies nothing.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.H_Dict_Word;

import java.util.List;

/** A row per word: its name and meaning, a kill toggle and a mark toggle. */
public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.WordHolder> {

    public interface OnWordItemClickListener {
        /**
         * flag is the state to switch to, which is the opposite of the word's current value.
         */
        void onKilledChanged(H_Dict_Word word, boolean flag, int pos);

        void onMarkedChanged(H_Dict_Word word, boolean flag, int pos);
    }

    private final Context context;
    /**
     * May be null, in which case getItemCount reports 0.
     */
    private List<H_Dict_Word> words;
    private OnWordItemClickListener listener;

    public WordListAdapter(Context context, List<H_Dict_Word> words) {
        this.context = context;
        this.words = words;
    }

    public void setOnWordItemClickListener(OnWordItemClickListener listener) {
        this.listener = listener;
    }

    public void setWords(List<H_Dict_Word> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list but redraws only this position, so the new list should differ from
     * the old one at that row alone.
     */
    public void updateItem(int position, List<H_Dict_Word> words) {
        this.words = words;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(final WordHolder holder, int position) {
        final H_Dict_Word word = words.get(position);
        holder.name.setText(word.getName());
        holder.mean.setText(word.getMean());
        // Both toggles are read fresh on each bind, so a row shows the state its word had when it
        // was last bound.
        holder.kill.setText(word.getKilled() ? "恢复" : "斩");
        holder.mark.setImageResource(word.getMarked() ? R.drawable.word_marked : R.drawable.word_no_mark);
        // Click handlers are set again on every bind, so each captures this row's word. The
        // listener has to be set before any click, because it is used without a check.
        holder.kill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the reported position stays correct
                // after rows above are inserted or removed.
                listener.onKilledChanged(word, !word.getKilled(), holder.getAdapterPosition());
            }
        });
        holder.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMarkedChanged(word, !word.getMarked(), holder.getAdapterPosition());
            }
        });
    }

    static class WordHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView mean;
        final TextView kill;
        final ImageView mark;

        WordHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_word_name);
            mean = itemView.findViewById(R.id.tv_word_mean);
            kill = itemView.findViewById(R.id.tv_word_kill);
            mark = itemView.findViewById(R.id.iv_word_mark);
        }
    }
}
