package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import p2.CategoryInfo;
import v9.SubCategoryFragment;

/**
 * One SubCategoryFragment a category, titled by the category names. The fragments are kept, so
 * getItem(i) returns the fragment the pager shows (its view is read by HomeActivity).
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<CategoryInfo> categories;
    private final ArrayList<String> names;
    private final ArrayList<SubCategoryFragment> fragments = new ArrayList<>();

    /**
     * Builds one fragment for each category up front, so categories must not be null. Names may be
     * null or shorter than categories; those pages get an empty title.
     */
    public CategoryPagerAdapter(Context context, FragmentManager fm, ArrayList<CategoryInfo> categories, ArrayList<String> names) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories = categories;
        this.names = names;
        for (int i = 0; i < categories.size(); i++) {
            SubCategoryFragment fragment = new SubCategoryFragment();
            fragment.setCategory(categories.get(i));
            fragment.setMainCategoryName(getName(i));
            fragments.add(fragment);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The fragment manager may hand back a fragment it restored itself (after a recreate); that
     * one gets this page's category and takes the cached fragment's place.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // A fragment already in the cache is left alone. Only a different instance, one the
        // manager restored, is given this page's data and cached.
        if (item instanceof SubCategoryFragment && item != fragments.get(position)) {
            SubCategoryFragment fragment = (SubCategoryFragment) item;
            fragment.setCategory(categories.get(position));
            fragment.setMainCategoryName(getName(position));
            fragments.set(position, fragment);
        }
        return item;
    }

    @Override
    public int getCount() {
        // The count is fixed at construction. Categories added to the list later never get a page.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getName(position);
    }

    private String getName(int position) {
        // A missing name gives "" rather than an IndexOutOfBoundsException.
        return names != null && position < names.size() ? names.get(position) : "";
    }
}
