/*
 * Lists the pick lists that are not yet assigned and lets the user assign one through a
 * confirmation dialog. Setup runs from onCreateView once the layout is inflated: the view model is
 * obtained, the views are looked up, and a click listener and adapter are wired to the
 * RecyclerView. The view model's LiveData feeds the adapter and toggles the no-data label. Tapping
 * an item only opens the dialog; the actual assignment is left to the hosting activity when the
 * user confirms.
 */
package com.elvaren.wms.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.PLActivity;
import com.elvaren.wms.core.CoreFragment;
import com.elvaren.wms.core.wms.adapter.PickListAdapter;
import com.elvaren.wms.core.wms.adapter.listener.ItemClickListener;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.vm.PickListViewModel;

import java.util.List;

public class UnassignedPickListFragment extends CoreFragment {
    /**
     * Declared but not read in the code shown.
     */
    private static final String TAG = "UnassignedPickListFragment";

    View rootView;
    RecyclerView unassignedPickListRV;
    TextView noDataFoundTV;

    PickListAdapter unassignedPickListAdapter;
    PickListViewModel pickListViewModel;
    ItemClickListener listener;

    List<PickList> unassignedPickList;

    public UnassignedPickListFragment() {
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
        rootView = inflater.inflate(R.layout.fragment_unassigned_pl, container, false);
        // Must follow inflation, because initSystem reads its views from rootView.
        initSystem();
        return rootView;
    }

    @Override
    public void initSystem() {
        super.initSystem();

        // Obtained before the observer is registered below, because that observer reads from this
        // view model.
        pickListViewModel = ViewModelProviders.of(this).get(PickListViewModel.class);

        unassignedPickListRV = rootView.findViewById(R.id.pl_unassigned_f_rv);
        noDataFoundTV = rootView.findViewById(R.id.pl_unassigned_ndf_label);

        listener = new ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder holder, Object item, int position) {
                final PickList selectedPickList = (PickList) item;

                // A tap changes nothing by itself; the dialog decides whether the list is
                // assigned.
                showAssignmentDialog(selectedPickList);
            }
        };

        unassignedPickListAdapter = new PickListAdapter(getContext(), listener);
        unassignedPickListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        unassignedPickListRV.setItemAnimator(new DefaultItemAnimator());
        unassignedPickListRV.setAdapter(unassignedPickListAdapter);

        // The fragment's view is the lifecycle owner, so updates stop once the view is destroyed.
        // The adapter receives every emission, including null.
        pickListViewModel.getUnassignedPickListLD().observe(getViewLifecycleOwner(), new Observer<List<PickList>>() {
            @Override
            public void onChanged(List<PickList> pickListsOD) {
                // Keeps the latest emission, which may be null.
                unassignedPickList = pickListsOD;
                unassignedPickListAdapter.setPickList(unassignedPickList);
                // If the label reference is ever null, it is looked up again in rootView before
                // use so that setVisibility does not fail.
                if (noDataFoundTV == null) {
                    noDataFoundTV = rootView.findViewById(R.id.pl_unassigned_ndf_label);
                }
                // Both null and zero-size lists count as no data, so the label becomes visible.
                if(pickListsOD != null && pickListsOD.size() > 0) {
                    noDataFoundTV.setVisibility(View.INVISIBLE);
                }
                else {
                    noDataFoundTV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showAssignmentDialog(final PickList assignPickList) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(getString(R.string.pick_list_assignment_title));
        alert.setMessage(getString(R.string.pick_list_assignment_message));
        // Tapping outside the dialog or pressing Back will not close it, so the user must pick
        // Cancel or Assign.
        alert.setCancelable(false);

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.setPositiveButton("Assign", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((PLActivity)getActivity()).callAssignPickListAPI(assignPickList);
                // The dialog closes as soon as the call is started, without waiting for its
                // result.
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
}
