/*
 * Base fragment that inflates the layout a subclass supplies and registers with the default
 * EventBus. It calls the setup hooks in order: initViews while the view is created, then initData
 * and initListeners once the activity exists. A LoadingDialog is made on activity creation; when
 * the view is destroyed it is dismissed and the fragment is unregistered from EventBus. Permission
 * results are passed on to EasyPermissions.
 */
package app.scanner;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment2 extends Fragment {

    public Context context;
    public View rootView;
    public LoadingDialog presenter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 变量初始化
        presenter = new LoadingDialog(getActivity());
        initData();
        // 监听器的初始化
        initListeners();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String TAG = getClass().getSimpleName()+":--" + "--onCreate----";
        context = getActivity();

    }

    public abstract int getLayoutId();

    public abstract void initListeners();
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    public void initViews(View view) {
    }

    public void initData() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout params to the layout's root
        // element.
        rootView = inflater.inflate(getLayoutId(), null);
        initViews(rootView);
        try {
            // Registration failures, such as a subclass with no subscriber methods, are printed
            // and ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null){
            presenter.dismiss();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if called before onCreateView has set rootView. The cast is unchecked, so a
     * wrong type parameter only fails where the caller assigns the result.
     */
    public <T extends View> T findView(int viewId) {
        if (rootView == null)
            return null;
        return (T) rootView.findViewById(viewId);
    }

}
