package church.project.weeklybible.app;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.app.introduce.IntroduceFragment;
import church.project.weeklybible.app.settings.SettingsFragment;
import church.project.weeklybible.utils.Utilities;

import java.util.ArrayList;

public class NavigatePresenter implements MVP_Navigate.ProvidedPresenterOps,
                                          MVP_Navigate.RequiredPresenterOps{

    private MVP_Navigate.RequiredViewOps mView;
    private MVP_Navigate.ProvidedModelOps mModel; // dùng lại Interface của Model (Provided)
    private ArrayList<MyCatalogNavigate> mNavigateArray;


    /**
     * Setting the model immediately loads data and builds the drawer, so it must be called once
     * after construction.
     */
    public void setModel(MVP_Navigate.ProvidedModelOps mModel) {
        this.mModel = mModel;
        loadData();
    }

    private void loadData() {
        mNavigateArray = mModel.getDataForNavigateList();
        // The drawer is built before the default page loads so the back stack listener is
        // registered first.
        mView.createDrawerLayout(mNavigateArray);
        mView.loadDefaultFragment();
    }

    public NavigatePresenter(MVP_Navigate.RequiredViewOps mView) {
        this.mView = mView;
    }

    @Override
    public Context getAppContext() {
        return mView.getAppContext();
    }

    @Override
    public Context getActivityContext() {
        return mView.getActivityContext();
    }

    @Override
    public void onDrawerListItemSelected(int position) {

        // Stays a plain placeholder for the feedback item and unknown positions, which replace no
        // fragment.
        Fragment fragment = new Fragment();

        // Positions follow the order of the title array resource: 0 weekly bible, 1 settings, 2
        // feedback, 3 about.
        switch (position) {

            // VỊ TRÍ SỐ THỨ TỰ ĐẦU TIÊN: WEEKLY BIBLE
            case 0:
                fragment = WeeklyBibleContainerFragment.newInstance();
                Utilities.replaceFragment(fragment, getActivityContext());
                break;

            // VỊ TRÍ SỐ THỨ TỰ THỨ HAI: SETTINGS
            case 1:
                fragment = SettingsFragment.newInstance();
                Utilities.replaceFragment(fragment, getActivityContext());
                break;

            // SỐ THỨ TỰ THỨ 3: FEEDBACK
            case 2:
                // Device maker and model go into the subject, for example "Samsung SM-G900".
                String model = Build.MANUFACTURER
                        + " " + Build.MODEL;
                String subject = "Trường Chúa Nhật - Android: Góp ý và báo lỗi - From " + model;
                Utilities.sendEmail(getActivityContext(), "feedback@app.example", subject);
                // The page shown stays, and so does its title.
                return;

            // SỐ THỨ TỰ THỨ 4: ABOUT APP
            case 3:
                fragment = IntroduceFragment.newInstance();
                Utilities.replaceFragment(fragment, getActivityContext());
                break;
        }

        // Runs for every position but feedback, and throws if position is outside the loaded
        // list.
        mView.setCurrentNavigateTitle(mNavigateArray.get(position).getName());

    }
}
