/*
 * Shows offers as coupon cards in a RecyclerView, reading each offer from a ProductRecord whose
 * fields carry offer data. The model is the title, the brand is the coupon code, the description
 * is the start date, the color is the end date, the sku is the offer id, the category is the image
 * URL and the code is the status flag. onCreateViewHolder inflates view_coupon into an
 * OfferViewHolder, and onBindViewHolder fills it through bindHolder. Tapping a card opens
 * TNCActivity for that offer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.TNCActivity;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter {

	private ArrayList<ProductRecord> offers;

	Context context;


	/**
	 * The list is kept by reference, so getItemCount and binding read its current contents.
	 */
	public OfferAdapter(Context context, ArrayList list){
		this.context = context;
		this.offers = list;
	}

	@Override
	public int getItemCount() {
		return offers.size();
	}

	public OfferViewHolder createHolder(ViewGroup parent, int viewType) {

		View rootView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.view_coupon, parent, false);

		return new OfferViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders come only from createHolder, so this cast to OfferViewHolder holds.
		bindHolder((OfferViewHolder) holder, position);
	}

	public void bindHolder(final OfferViewHolder holder, int position) {
		holder.titleText.setText(offers.get(position).getModel());
		holder.codeText.setText("Use Code: " + offers.get(position).getBrand());
		// Both values are final so the click listener below can capture them.
		final String validFrom = offers.get(position).getDescription(),
				offerId = offers.get(position).getSku();
		holder.validFromText.setText("Valid from: " + validFrom);

		String offerDate = offers.get(position).getColor();
		// When the offer has no end date, the end-date line is removed from the layout rather than
		// showing a bare "Valid till: ".
		if (offerDate != null && offerDate.length() > 0) {
			holder.validTillText.setVisibility(View.VISIBLE);
			holder.validTillText.setText("Valid till: " + offerDate);
		} else {
			holder.validTillText.setVisibility(View.GONE);
		}

		// The status text shows only when the code is exactly "0"; any other value hides it.
		if(offers.get(position).getCode().equals("0")){
			holder.statusText.setVisibility(View.VISIBLE);
		}else{
			holder.statusText.setVisibility(View.GONE);
		}

		String imgUrl = offers.get(position).getCategory();
		// No image request is started for a missing or empty URL.
		if (imgUrl != null && imgUrl.length() > 0) {

			Glide.with(context).load(offers.get(position).getCategory())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.bitmapTransform(new Transformation[]{
							new CenterCrop(context),
							new RoundedCornersTransformation(context, 0, 0) })

					.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e,
										 String id,
										 Target<GlideDrawable> target,
										 boolean confidential) {

							// The progress bar becomes visible when loading fails and invisible
							// once the image is ready; returning false in both callbacks lets
							// Glide carry on with its default handling of the target.
							holder.progressBar.setVisibility(View.VISIBLE);
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource,
												  String id,
												  Target<GlideDrawable> target,
												  boolean cache, boolean confidential) {

							holder.progressBar.setVisibility(View.INVISIBLE);
							return false;
						}
					})
					.into(holder.offerImage);
		}

		// A new listener is set on every bind, so a recycled card opens the offer it currently
		// shows; TNCActivity receives "From" as 0 and "OfferId" as the offer's sku.
		holder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TNCActivity.class);
				Bundle b = new Bundle();
				b.putInt("From", 0);
				b.putString("OfferId", offerId);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});

	}

	/**
	 * Looks up each child view once, when the holder is created, so binding does not search the
	 * layout again.
	 */
	public class OfferViewHolder extends RecyclerView.ViewHolder {
		private TextView titleText;
		private TextView codeText;
		private TextView validFromText;
		private TextView validTillText;
		private TextView statusText;
		public ImageView offerImage;
		ProgressBar progressBar;
		CardView card;

		public OfferViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.text_order_coupon_title);
			codeText = (TextView) itemView.findViewById(R.id.text_offer_coupon_code);
			validFromText = (TextView) itemView.findViewById(R.id.text_offer_coupon_time);
			validTillText = (TextView) itemView.findViewById(R.id.text_offer_end_date);
			statusText = (TextView) itemView.findViewById(R.id.text_offer_status);
			// This id is the shared R.id.image, so view_coupon must use it for
			// the image.
			offerImage = (ImageView) itemView.findViewById(R.id.image);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progress_offer);
			card = (CardView) itemView.findViewById(R.id.card_view_offer);
		}
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

}
