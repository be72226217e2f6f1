package church.project.weeklybible.app;

import android.content.Context;

import java.util.ArrayList;

/**
 * Lớp MVP Interface dùng chung cho Navigate, trong đó chứa toàn bộ các hàm xử lý
 * cho Model, Presenter, View cho Navigate cũng như chuyển qua lại giữa các MVP
 */

public class MVP_Navigate {

    /**
     * Implemented by the presenter so the model can reach contexts without holding the view
     * directly.
     */
    interface RequiredPresenterOps {

        Context getAppContext();
        Context getActivityContext();

    }

    /**
     * Public because the activity implements it; the presenter drives the whole drawer setup
     * through these calls.
     */
    public interface RequiredViewOps {

        Context getAppContext(); // mPresenter Ops
        Context getActivityContext(); // mPresenter Ops

        void setCurrentNavigateTitle(String title);
        void createDrawerLayout(ArrayList<MyCatalogNavigate> navigateArrayList);
        void loadDefaultFragment();
        void onSelectDrawerItem(int position);

    }

    interface ProvidedPresenterOps {

        // View Ops
        void onDrawerListItemSelected(int position);

    }

    /**
     * Returns the drawer entries whose index order is the position passed back on selection.
     */
    interface ProvidedModelOps {

        // mPresenter Ops
        ArrayList<MyCatalogNavigate> getDataForNavigateList();
    }

}
