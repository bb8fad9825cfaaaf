/*
 * Adapts a list of leaderboard items to list view rows. Each row is inflated from item_leaderboard
 * only when no recycled view is offered, and is then filled with the player name and score at its
 * position.
 */
package by.jalvetix.colorgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.items.LeaderboardListItem;

import java.util.List;

public class LeaderboardListAdapter extends BaseAdapter {
    private List<LeaderboardListItem> leaderboard;

    public LeaderboardListAdapter(Context context, List<LeaderboardListItem> data) {
        // The list is stored by reference, not copied, so the count and the rows follow whatever
        // the caller later does to that list.
        leaderboard = data;
    }

    @Override
    public int getCount() {
        return leaderboard.size();
    }

    @Override
    public Object getItem(int item) {
        return leaderboard.get(item);
    }

    @Override
    public long getItemId(int item) {
        // The rank is the row id, so ids are distinct only as long as ranks are.
        return leaderboard.get(item).getRank();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A recycled row already has the right layout, so inflation happens only for new rows.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_leaderboard, parent, false);
        }

        LeaderboardListItem item = leaderboard.get(position);

        TextView txt_playerNameRank = (TextView) view.findViewById(R.id.txt_playerNameRank);
        // A TextView runs a marquee only while it is selected, so this lets a long name scroll if
        // the layout sets marquee ellipsizing.
        txt_playerNameRank.setSelected(true);
        txt_playerNameRank.setText(item.getPlayerName());

        TextView txt_playerScore = (TextView) view.findViewById(R.id.txt_playerScore);
        txt_playerScore.setText(item.getScore());

        return view;
    }
}
