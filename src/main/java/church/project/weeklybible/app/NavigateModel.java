package church.project.weeklybible.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import church.project.weeklybible.R;

import java.util.ArrayList;

/**
 * Lớp Model cho NavigateActivity, trong đó chứa các hàm dùng để truy cập dữ liệu
 * và trả về Presenter xử lý. Giúp tách biệt lớp xử lý và lớp lưu dữ liệu.
 */
public class NavigateModel implements MVP_Navigate.ProvidedModelOps {

    private Context activityContext;
    private MVP_Navigate.RequiredPresenterOps mPresenter;


    /**
     * The presenter must already hold its view, because the activity context is fetched here.
     */
    public NavigateModel(MVP_Navigate.RequiredPresenterOps mPresenter) {
        this.mPresenter = mPresenter;
        this.activityContext = mPresenter.getActivityContext();
    }

    @Override
    public ArrayList<MyCatalogNavigate> getDataForNavigateList() {

        ArrayList<MyCatalogNavigate> navigationList = new ArrayList<>();

        String[] nav_names = activityContext.getResources().getStringArray(R.array.array_navigate_title);
        // Icons are read by the same index as titles, so the icon array must have at least as many
        // entries as the title array.
        TypedArray nav_images = activityContext.getResources().obtainTypedArray(R.array.array_navigate_icons);

        // Builds one drawer item per title; the list order fixes the positions used by the
        // presenter's switch.
        for (int i = 0; i < nav_names.length; i++) {
            MyCatalogNavigate navItem = new MyCatalogNavigate();
            navItem.setName(nav_names[i]);
            navItem.setIcon(nav_images.getDrawable(i));
            navigationList.add(navItem);

            Log.d("android", "" + nav_names[i]);
        }
        nav_images.recycle();

        return navigationList;

    }

}
