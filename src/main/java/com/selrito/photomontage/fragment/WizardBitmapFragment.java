package com.selrito.photomontage.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.R;
import com.selrito.photomontage.databinding.FragmentWizardBitmapBinding;
import com.selrito.photomontage.entity.BitmapFragmentRequest;
import com.selrito.photomontage.entity.Layer;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.entity.Session;
import com.selrito.photomontage.entity.WizardBitmapFragmentViewModel;

/**
 * The editor walked through in numbered steps. A bar of back / next buttons and a step counter
 * takes the place of the layer strip. Next shows once the stage holds a layer and works while no
 * layer is selected, so a step ends with its edit closed; on the last step it finalizes through
 * the editor's own finalize action.
 */
public class WizardBitmapFragment extends BitmapFragment {

    private static final int MAX_STEPS = 3;

    private WizardBitmapFragmentViewModel mViewModel;
    private Menu mOptionsMenu;

    public static WizardBitmapFragment newInstance(BitmapFragmentRequest request) {
        WizardBitmapFragment fragment = new WizardBitmapFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mViewModel = (WizardBitmapFragmentViewModel) savedInstanceState.getSerializable("viewModel");
        } else {
            mViewModel = new WizardBitmapFragmentViewModel();
            mViewModel.setMaxSteps(MAX_STEPS);
            setStep(1);
        }
    }

    /**
     * The editor builds its stage view into its own layout, and the stage view moves into the
     * wizard layout. The editor code also drives a layer strip (ll_layersContainer, ib_selectLayers,
     * rv_layers) that this layout does not show: an invisible one keeps that code working and anchors
     * the FAB, which follows the strip's top end, where dummy_fab stands: 100dp up, the button bar
     * (56dp), the FAB's margin (16dp) and half the FAB (28dp), so the FAB lies wholly above the bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentWizardBitmapBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_bitmap, container, false);
        binding.setWizardStepContainer(mViewModel);

        View stage = getPhotomontageImageView();
        ((ViewGroup) stage.getParent()).removeView(stage);
        binding.flPhotomontageStage.addView(stage);

        LinearLayout layersContainer = new LinearLayout(getContext());
        layersContainer.setId(R.id.ll_layersContainer);
        layersContainer.setVisibility(View.INVISIBLE);
        ImageButton selectLayers = new ImageButton(getContext());
        selectLayers.setId(R.id.ib_selectLayers);
        layersContainer.addView(selectLayers);
        RecyclerView layers = new RecyclerView(getContext());
        layers.setId(R.id.rv_layers);
        layersContainer.addView(layers);
        binding.content.addView(layersContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (100 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));

        binding.btnWizardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewModel.isBackEnabled())
                    setStep(mViewModel.getCurrentStepIndex() - 1);
            }
        });
        binding.btnWizardNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewModel.getCurrentStepIndex() < mViewModel.getMaxSteps())
                    setStep(mViewModel.getCurrentStepIndex() + 1);
                else if (mOptionsMenu != null)
                    onOptionsItemSelected(mOptionsMenu.findItem(R.id.action_finalize));
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("viewModel", mViewModel);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mOptionsMenu = menu;
    }

    /**
     * The editor redraws after every change of layers or selection, so the next button follows
     * them here.
     */
    @Override
    public void refresh() {
        super.refresh();
        PhotomontageProject photomontageProject = Session.getInstance().getPhotomontageProject();
        if (photomontageProject == null)
            return;
        boolean selected = false;
        for (Layer layer : photomontageProject.getProject().getLayerList())
            selected |= layer.isSelected();
        mViewModel.setNextVisible(!photomontageProject.getProject().getLayerList().isEmpty());
        mViewModel.setNextEnabled(!selected);
    }

    private void setStep(int step) {
        mViewModel.setCurrentStepIndex(step);
        mViewModel.setBackEnabled(step > 1);
    }
}
