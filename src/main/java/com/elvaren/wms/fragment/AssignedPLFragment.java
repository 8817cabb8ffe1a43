/*
 * Lists the assigned pick lists and, on a tap, marks the chosen one as selected and opens its
 * details screen. Setup runs from onCreateView: the views are looked up in the inflated layout,
 * then a click listener is built, the view model is obtained, and a list adapter is wired to the
 * RecyclerView. The view model's LiveData then drives both the adapter's contents and whether the
 * no-data label shows. Choosing an item also finishes the hosting activity, so this screen is left
 * behind.
 */
package com.elvaren.wms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.PickListDetailsActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.CoreFragment;
import com.elvaren.wms.core.wms.adapter.PickListAdapter;
import com.elvaren.wms.core.wms.adapter.listener.ItemClickListener;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.vm.PickListViewModel;

import java.util.List;

public class AssignedPLFragment extends CoreFragment {
    View rootView;
    RecyclerView assignedPickListRV;
    TextView noDataFoundTV;

    PickListAdapter assignedPickListAdapter;
    PickListViewModel pickListViewModel;
    ItemClickListener listener;

    /**
     * Holds the last list delivered by the LiveData; it may be null.
     */
    List<PickList> assignedPickList;

    public AssignedPLFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_assigned_pl, container, false);
        // Must run after inflation, because initSystem looks up its views through rootView.
        initSystem();
        return rootView;
    }

    @Override
    public void initSystem() {
        super.initSystem();

        assignedPickListRV = rootView.findViewById(R.id.pl_assigned_f_rv);
        noDataFoundTV = rootView.findViewById(R.id.pl_assigned_ndf_label);

        listener = new ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder holder, Object item, int position) {
                // The cast assumes the adapter hands back PickList items; any other type throws
                // ClassCastException.
                PickList selectedPickList = (PickList) item;
                ((CoreActivity)getActivity()).showToast(getContext(), "Chosen Pick List No." + selectedPickList.getPickListNo(), Toast.LENGTH_SHORT);

                // The flag is set on the item before it is passed on, so the view model receives
                // the object with the flag already true.
                selectedPickList.setSelectionFlag(true);
                pickListViewModel.updateSelectionFlag(selectedPickList);

                // Navigation starts right after the update is requested; nothing here waits for it
                // to finish.
                gotoPickListDetailsActivity();
            }
        };

        // Scoped to this fragment, so the view model survives configuration changes for as long as
        // the fragment does.
        pickListViewModel = ViewModelProviders.of(this).get(PickListViewModel.class);

        assignedPickListAdapter = new PickListAdapter(getContext(), listener);
        assignedPickListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        assignedPickListRV.setItemAnimator(new DefaultItemAnimator());
        assignedPickListRV.setAdapter(assignedPickListAdapter);

        // The fragment's view is the lifecycle owner, so updates stop once the view is destroyed.
        // The adapter receives every emission, including null.
        pickListViewModel.getAssignedPickListLD().observe(getViewLifecycleOwner(), new Observer<List<PickList>>() {
            @Override
            public void onChanged(List<PickList> pickListsOD) {
                assignedPickList = pickListsOD;
                assignedPickListAdapter.setPickList(assignedPickList);
                // A null list and an empty list are handled alike: both show the no-data label.
                if(pickListsOD != null && pickListsOD.size() > 0) {
                    noDataFoundTV.setVisibility(View.INVISIBLE);
                }
                else {
                    noDataFoundTV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void gotoPickListDetailsActivity() {
        startActivity(new Intent(getActivity(), PickListDetailsActivity.class));
        // Finishing the activity means Back from the details screen does not return to this list.
        getActivity().finish();
    }
}
