/*
 * Supplies a fragment whose entire UI is the permission_fragment layout. The layout is inflated
 * with attachToRoot false because the fragment manager adds the returned view to the container
 * itself.
 */
package app.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import selredor.spirit.level.ruler.level.bubble.R;

public class PermissionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.permission_fragment, container, false);
    }
}
