/*
 * Shows a list of vehicle types as RecyclerView cells, each with a name, a passenger count, a
 * suitcase count and an image, and keeps one cell highlighted. A click on a cell stores its
 * position in clickedPosition and rebinds all cells. onBindViewHolder then paints that cell with
 * the selected color, the highlighted image and the highlighted icons, and paints every other cell
 * dark gray. selectedPosition lets the caller read the choice back. Each cell also shows or hides
 * four edge views, chosen by whether its position is even or odd and by the list size.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.appconfig.VehicleList;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.ViewHolder> {

    private final Context context;
    /**
     * Index of the highlighted cell. It starts as the constructor argument, changes on each cell
     * click and is read back through selectedPosition.
     */
    private int clickedPosition;
    private final ArrayList<VehicleList> resultList;
    private LayoutInflater inflater;

    /**
     * clickedPosition is not range-checked; a value no index matches, such as -1, leaves every cell
     * unhighlighted until one is clicked.
     */
    public VehicleTypeAdapter(Context context, ArrayList<VehicleList> resultList, int clickedPosition) {
        this.context = context;
        this.resultList = resultList;
        this.clickedPosition = clickedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params resolve, but with
        // attachToRoot false because RecyclerView attaches the view itself.
        View listItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vehicle_type, parent, false);
        return new ViewHolder(listItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Binding happens only when the list and the element at this position are non-null.
        if (resultList != null && resultList.get(position) != null) {
            holder.tvBookingVehicleBaggage.setText(String.valueOf(resultList.get(position).getSuitcases()));
            holder.tvBookingVehiclePerson.setText(resultList.get(position).getPassengers());
            holder.tvBookingVehicleType.setText(resultList.get(position).getName());
            // The unhighlighted image is set first; both branches below set the image again for
            // the state this cell is in.
            holder.ivVehicleImage.setImageResource(resultList.get(position).getResIDForImage(context, false));
            // Both branches set the image, all three text colors and both icons, because a
            // recycled holder still carries the styling of the cell it last showed.
            if (position == clickedPosition) {
                holder.ivVehicleImage.setImageResource(resultList.get(position).getResIDForImage(context,true));

                holder.tvBookingVehiclePerson.setTextColor(context.getResources().getColor(R.color.colorSelectedVehicle));
                holder.tvBookingVehicleType.setTextColor(context.getResources().getColor(R.color.colorSelectedVehicle));
                holder.tvBookingVehicleBaggage.setTextColor(context.getResources().getColor(R.color.colorSelectedVehicle));

                holder.tvBookingVehiclePerson.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_person_h, 0, 0, 0);
                holder.tvBookingVehicleBaggage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_baggage_h, 0, 0, 0);
            } else {
                holder.ivVehicleImage.setImageResource(resultList.get(position).getResIDForImage(context,false));

                holder.tvBookingVehiclePerson.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.tvBookingVehicleType.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.tvBookingVehicleBaggage.setTextColor(context.getResources().getColor(R.color.dark_gray));

                holder.tvBookingVehiclePerson.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_person, 0, 0, 0);
                holder.tvBookingVehicleBaggage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_baggage, 0, 0, 0);
            }

            // The listener captures the bound position. notifyDataSetChanged rebinds every visible
            // cell, so the old highlight clears and the new one appears in the same pass.
            holder.rlMainVehicleSelect.setOnClickListener(view -> {
                clickedPosition = position;
                notifyDataSetChanged();
            });

            // A single-item list shows none of the four edge views.
            if (position == 0 && resultList.size() == 1) {
                holder.viewRight.setVisibility(View.GONE);
                holder.viewTop.setVisibility(View.GONE);
                holder.viewBottam.setVisibility(View.GONE);
                holder.viewLeft.setVisibility(View.GONE);
            } else {
                // Even positions show bottom and right edge views, and odd positions show only the
                // bottom one. The last row drops its bottom view. With 4 items, positions 2 and 3
                // (size-2 and size-1) hide it. With 5 items, only position 4 hides it, because
                // position 3 shares a row with 2 and not with 4.
                if ((position % 2) == 0) {
                    holder.viewTop.setVisibility(View.GONE);
                    holder.viewBottam.setVisibility(View.VISIBLE);
                    holder.viewRight.setVisibility(View.VISIBLE);
                    holder.viewLeft.setVisibility(View.GONE);

                    if ((resultList.size() % 2) == 0) {
                        if (position == (resultList.size() - 1)) {
                            holder.viewBottam.setVisibility(View.GONE);
                        } else if (position == (resultList.size() - 2)) {
                            holder.viewBottam.setVisibility(View.GONE);
                        }
                    } else {
                        if (position == (resultList.size() - 1)) {
                            holder.viewBottam.setVisibility(View.GONE);
                        }
                    }

                } else if ((position % 2) == 1) {
                    // The odd branch differs from the even one only in hiding the right edge view;
                    // the last-row rule is the same.
                    holder.viewTop.setVisibility(View.GONE);
                    holder.viewBottam.setVisibility(View.VISIBLE);
                    holder.viewRight.setVisibility(View.GONE);
                    holder.viewLeft.setVisibility(View.GONE);

                    if ((resultList.size() % 2) == 0) {
                        if (position == (resultList.size() - 1)) {
                            holder.viewBottam.setVisibility(View.GONE);
                        } else if (position == (resultList.size() - 2)) {
                            holder.viewBottam.setVisibility(View.GONE);
                        }
                    } else {
                        if (position == (resultList.size() - 1)) {
                            holder.viewBottam.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the position passed to the constructor until a cell is clicked, then the last
     * clicked position.
     */
    public int selectedPosition() {
        return clickedPosition;
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvBookingVehicleType, tvBookingVehiclePerson, tvBookingVehicleBaggage;
        final RelativeLayout rlMainVehicleSelect;
        final ImageView ivVehicleImage;
        final View viewTop, viewBottam, viewLeft, viewRight;

        private ViewHolder(View itemView) {
            super(itemView);
            tvBookingVehicleType = itemView.findViewById(R.id.tvBookingVehicleType);
            tvBookingVehiclePerson = itemView.findViewById(R.id.tvBookingVehiclePerson);
            tvBookingVehicleBaggage = itemView.findViewById(R.id.tvBookingVehicleBaggage);
            viewTop = itemView.findViewById(R.id.viewTop);
            viewBottam = itemView.findViewById(R.id.viewBottam);
            viewLeft = itemView.findViewById(R.id.viewLeft);
            viewRight = itemView.findViewById(R.id.viewRight);
            ivVehicleImage = itemView.findViewById(R.id.ivVehicleImage);
            rlMainVehicleSelect = itemView.findViewById(R.id.rlMainVehicleSelect);
        }
    }
}
