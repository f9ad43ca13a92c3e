package co.midavio.hotel.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

/**
 * List of getaway names over a cursor of id and g_name. A tap opens the details screen that fits
 * the getaway's gallery, for request 908.
 */
public class GetawayListAdapter extends RecyclerView.Adapter<GetawayListAdapter.ViewHolder> {

    private Context context;
    private Cursor dataSet;
    private Functions fx = new Functions();

    public GetawayListAdapter(Context context, Cursor dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        dataSet.moveToPosition(i);
        holder.tvName.setText(fx.readColumn(dataSet, "g_name"));
    }

    @Override
    public int getItemCount() {
        return dataSet.getCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(android.R.id.text1);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataSet.moveToPosition(getAdapterPosition());
                    ((Activity) context).startActivityForResult(
                            fx.detailsIntent(context, fx.readIntColumn(dataSet, "id")), K.RQT_DETAILS);
                }
            });
        }
    }
}
