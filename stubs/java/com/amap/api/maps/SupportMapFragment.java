// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// an androidx fragment holding a plain MapView and passing its lifecycle on.
package com.amap.api.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    public AMap getMap() {
        return mapView().getMap();
    }

    private MapView mapView() {
        if (mapView == null) {
            mapView = new MapView(requireContext());
        }
        return mapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = mapView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView().onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
