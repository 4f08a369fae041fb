/*
 * Shows the subcategories of one category as a vertical list and opens a step viewer for the one
 * chosen. The caller sets the category and main category name through the setters before the view
 * is created. onViewCreated then finds the views and attaches an adapter only when the category
 * has at least one subcategory. Each row loads a thumbnail through Glide, shows the capitalized
 * name and step count, and on tap serializes its item to JSON for an intent that HomeActivity
 * launches. A return row, hidden at start, reopens the subcategory whose index is stored under the
 * "category_page" preference.
 */
package v9;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelvavex.howtodraw.ViewStepOrigamiActivity;
import com.pelvavex.photosuit.HomeActivity;
import com.tma.origami.app.R;

import java.util.ArrayList;

import api.ApiUrls;

import p2.CategoryInfo;
import p2.SubCategoryInfo;

import com.google.gson.reflect.TypeToken;

import app.util.AppLog;
import app.util.AppUtils;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SubCategoryFragment extends Fragment {
    private CategoryInfo category;
    private RecyclerView recyclerView;
    SubCategoryAdapter adapter;
    RelativeLayout returnLayout;
    String mainCategoryName;
    /**
     * Assigned only in a row click when the adapter's context is a HomeActivity; both launch paths
     * use local variables of the same name that shadow this field.
     */
    HomeActivity homeActivity;

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sub_cat, container, false);
    }

    public void setMainCategoryName(String mainCategoryName) {
        this.mainCategoryName = mainCategoryName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first so recyclerView is assigned before setupRecyclerView uses it.
        initViews(view);
        setupRecyclerView();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_sub_category);
        returnLayout = view.findViewById(R.id.rl_return);
        returnLayout.setVisibility(View.GONE);

        ImageView iv_finish_return = view.findViewById(R.id.iv_finish_return);
        // The tint colour comes from a stored preference with "#212121" as the fallback;
        // Color.parseColor throws IllegalArgumentException if the stored text is not a valid
        // colour.
        iv_finish_return.setColorFilter(Color.parseColor(AppUtils.getStringPref(getActivity(), "APP_COLOR_THEME", "#212121")), PorterDuff.Mode.MULTIPLY);

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is passed as the fallback, so a missing preference takes the else branch; a
                // stored 2, for example, opens the third entry of category.subCategories.
                int pos = AppUtils.getIntPref(getActivity(), "category_page", -1);
                if (pos >= 0) {
                    SubCategoryInfo info = category.subCategories.get(pos);

                    HomeActivity homeActivity = ((HomeActivity) getActivity());
                    homeActivity.setLoading(true);
                    Gson gson = new Gson();
                    // The item travels as a JSON string extra, which the receiving activity must
                    // parse back into a SubCategoryInfo.
                    String subCategoryInfoClass = gson.toJson(info, new TypeToken<SubCategoryInfo>() {
                    }.getType());
                    AppLog.debug("TAG", "3 subCategoryInfoClass:" + subCategoryInfoClass);
                    Intent intent = new Intent(getActivity(), ViewStepOrigamiActivity.class);
                    intent.putExtra("SubCategoryClass", subCategoryInfoClass);
                    intent.putExtra("main_category_name", mainCategoryName);
                    // true marks a launch from the return row; row taps pass false.
                    intent.putExtra("isLast", true);
                    intent.putExtra("Position", pos);
                    // setLoading(true) has already been called when this network check decides
                    // whether the intent is launched.
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        homeActivity.launchIntent(intent);
                    }

                } else {
                    returnLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupRecyclerView() {
        // With no subcategories, the list gets neither a layout manager nor an adapter.
        if (category != null && category.subCategories.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // The adapter keeps the category's own list, not a copy, so stepCount values written
            // while binding also appear in items the return row serializes.
            adapter = new SubCategoryAdapter(getContext(), category.subCategories);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * A non-static inner class, so binding reads the fragment's current mainCategoryName and its
     * string resources.
     */
    private class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {
        private ArrayList<SubCategoryInfo> items;
        Context context;

        public SubCategoryAdapter(Context context, ArrayList<SubCategoryInfo> items) {
            this.context = context;

            this.items = new ArrayList<>();
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item is looked up by holder.getAdapterPosition() each time rather than by
            // position; a null entry skips all binding.
            if (items.get(holder.getAdapterPosition()) != null) {
                // Any exception while binding, such as a missing detail, is logged and the row's
                // thumbnail, name and step text are cleared, so a recycled row shows nothing of
                // its previous item. No click listener is attached if the failure comes earlier.
                try {

                    // The thumbnail URL is built from the main category name, the item name and
                    // its detail's thumb path; a null detail throws here and falls to the catch.
                    String thumbName = ApiUrls.getThumbUrl(context, mainCategoryName, items.get(holder.getAdapterPosition()).name, items.get(holder.getAdapterPosition()).detail.thumbPath);
                    AppLog.debug("TAG", "Thumb image is- " + thumbName);
                    // The placeholder shows until the image arrives; DiskCacheStrategy.ALL keeps
                    // both the source and the resized image in the disk cache.
                    Glide.with(SubCategoryFragment.this.getContext())
                            .load(thumbName)
                            .placeholder(R.drawable.ic_place_holder).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.thumbnail);
                    holder.nameText.setText(AppUtils.capitalizeWords(items.get(holder.getAdapterPosition()).name));


                    // The count is written back into the item so it is included when the item is
                    // serialized on tap.
                    items.get(holder.getAdapterPosition()).stepCount = AppUtils.countSteps(items.get(holder.getAdapterPosition()).detail.steps);
                    AppLog.debug("SunFragment", "onBindViewHolder: count : " + AppUtils.countSteps(items.get(holder.getAdapterPosition()).detail.steps) + " " + SubCategoryFragment.this.getString(R.string.step));
                    // If countSteps returns 5, the text is "5", a space, then the R.string.step
                    // text.
                    holder.stepCountText.setText(AppUtils.countSteps(items.get(holder.getAdapterPosition()).detail.steps) + " " + SubCategoryFragment.this.getString(R.string.step));

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ad calls run only when the adapter's context, the fragment's
                            // getContext(), is a HomeActivity.
                            if (context instanceof HomeActivity) {
                                homeActivity = (HomeActivity) context;
                                homeActivity.loadAdIfCounterReached();
                                homeActivity.rotateAd();
                            }
                            // The position is read at click time, so it reflects any change in the
                            // row's place since binding.
                            SubCategoryInfo info = items.get(holder.getAdapterPosition());
                            AppLog.debug("TAG", "354 subCategoryInfoClass:" + info.toString());
                            // Items without a name do not open the step viewer.
                            if (info.name != null) {
                                HomeActivity homeActivity = ((HomeActivity) SubCategoryFragment.this.getActivity());
                                homeActivity.setLoading(true);

                                Gson gson = new Gson();
                                String subCategoryInfoClass = gson.toJson(info, new TypeToken<SubCategoryInfo>() {
                                }.getType());
                                AppLog.debug("TAG", "3 subCategoryInfoClass:" + subCategoryInfoClass);
                                Intent intent = new Intent(SubCategoryFragment.this.getActivity(), ViewStepOrigamiActivity.class);
                                intent.putExtra("SubCategoryClass", subCategoryInfoClass);
                                intent.putExtra("main_category_name", mainCategoryName);
                                intent.putExtra("isLast", false);
                                // The adapter position at click time is sent along with the
                                // serialized item.
                                intent.putExtra("Position", holder.getAdapterPosition());
                                if (AppUtils.isNetworkAvailable(SubCategoryFragment.this.getActivity())) {
                                    homeActivity.launchIntent(intent);
                                }

                            }
                        }
                    });
                } catch (Exception exception) {
                    AppLog.debug("TAG", "Exception is in 8823- " + exception.getMessage());
                    // Glide.clear cancels any pending load into this view, so a late image cannot
                    // land in the cleared row.
                    Glide.clear(holder.thumbnail);
                    holder.nameText.setText("");
                    holder.stepCountText.setText("");
                }

            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds each row view itself.
            return new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_item_sub_category, parent, false));
        }

        /**
         * Looks up the row's thumbnail, name and step views once per inflated row so binding
         * reuses them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView nameText, stepCountText;

            public ViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_thumb_sub_cate);
                nameText = itemView.findViewById(R.id.tv_sub_category_name);
                stepCountText = itemView.findViewById(R.id.tv_step_count);
            }
        }
    }
}
