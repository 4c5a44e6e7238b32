/*
 * Shows the emoticons of one category in a data-bound list and passes a selection to a listener
 * found on the host. onAttach resolves that listener, and onCreate builds or restores the view
 * model and creates a presenter around it. onCreateView then binds both to the layout and asks the
 * presenter to load the category's emoticons. The view model is saved as a Serializable whenever
 * state is saved and is read back under the same key on recreation.
 */
package com.selrito.photomontage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.selrito.commons.util.Generic;
import com.selrito.photomontage.R;
import com.selrito.photomontage.adapter.EmoticonsAdapter;
import com.selrito.photomontage.adapter.SpacesItemDecoration;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.crop.controller.fragment.SimpleFragment;
import com.selrito.photomontage.databinding.FragmentEmoticonsBinding;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.entity.EmoticonsCategory;
import com.selrito.photomontage.presenter.EmoticonsFragmentPresenter;
import com.selrito.photomontage.view_model.EmoticonsFragmentViewModel;

import java.io.Serializable;

public class EmoticonsFragment extends SimpleFragment {

	private static final String ARG_EMOTICONS_REQUEST = "request";
	private EmoticonsCategory mEmoticonsCategory;
	private OnEmoticonsFragmentListener mListener;
	private EmoticonsFragmentPresenter mEmoticonsFragmentPresenter;
	private EmoticonsFragmentViewModel mEmoticonsFragmentViewModel;

	public static EmoticonsFragment newInstance(EmoticonsRequest emoticonsRequest) {
		EmoticonsFragment fragment = new EmoticonsFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_EMOTICONS_REQUEST, emoticonsRequest);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity takes priority; the parent fragment is used only when the activity
		// does not implement the listener, and a ClassCastException is thrown if neither does.
		if (context instanceof OnEmoticonsFragmentListener) {
			this.mListener = (OnEmoticonsFragmentListener) context;
			return;
		}
		Fragment parentFragment = getParentFragment();
		if (!(parentFragment instanceof OnEmoticonsFragmentListener)) {
			throw new ClassCastException(
					"Parent of " + EmoticonsFragment.class.toString() + " must implement " + OnEmoticonsFragmentListener.class
							.toString());
		}
		this.mListener = (OnEmoticonsFragmentListener) parentFragment;
	}

	@Override
	public void onDetach() {
		// Cleared so the fragment holds no reference to the host once detached.
		this.mListener = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(false);

		if (getArguments() != null) {
			EmoticonsRequest emoticonsRequest = (EmoticonsRequest) getArguments()
					.getSerializable(ARG_EMOTICONS_REQUEST);
			Generic.isNull(emoticonsRequest);
			mEmoticonsCategory = emoticonsRequest.getEmoticonsCategory();
		}

		EmoticonsAdapter adapter = new EmoticonsAdapter();
		// onAttach runs before onCreate, so mListener is already set when the presenter receives
		// it.
		if (savedInstanceState == null) {
			mEmoticonsFragmentViewModel = new EmoticonsFragmentViewModel(getContext(), mEmoticonsCategory, adapter);
			mEmoticonsFragmentPresenter = new EmoticonsFragmentPresenter(getContext(), mEmoticonsFragmentViewModel, mListener);
		} else {
			// The key must match the one used in onSaveInstanceState; the restored model then gets
			// a new layout manager bound to the current context, plus the new adapter.
			mEmoticonsFragmentViewModel = (EmoticonsFragmentViewModel) savedInstanceState.getSerializable("viewModel");
			mEmoticonsFragmentViewModel.initLayoutManager(getContext());
			mEmoticonsFragmentViewModel.initAdapter(adapter);
			mEmoticonsFragmentPresenter = new EmoticonsFragmentPresenter(getContext(), mEmoticonsFragmentViewModel, mListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentEmoticonsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_emoticons, container, false);
		binding.setViewModel(mEmoticonsFragmentViewModel);
		binding.setPresenter(mEmoticonsFragmentPresenter);
		binding.rvEmoticonsResults
				.addItemDecoration(new SpacesItemDecoration((int) Generic.dpToPx(getContext(), 8)));

		// The category is fetched on every view creation, including after a restore.
		mEmoticonsFragmentPresenter.getEmoticonsByCategory(getContext(), mEmoticonsCategory);
		return binding.getRoot();
	}

	@Override
	protected void trackScreenName() {
		// Both trackers get the class's simple name, a space, then the category name;
		// mFirebaseAnalytics comes from SimpleFragment.
		XApplication.trackScreenName(getContext(), getClass().getSimpleName() + " " + mEmoticonsCategory.getName());
		mFirebaseAnalytics.setCurrentScreen(getActivity(), getClass().getSimpleName() + " " + mEmoticonsCategory.getName(),
				null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("viewModel", mEmoticonsFragmentViewModel);
	}

	public interface OnEmoticonsFragmentListener {
		void onEmoticonSelected(Emoticon emoticon);
	}

	/**
	 * Wraps the category so it can be stored in the arguments bundle as a Serializable.
	 */
	public static class EmoticonsRequest implements Serializable {
		private EmoticonsCategory mEmoticonsCategory;

		public EmoticonsRequest(EmoticonsCategory emoticonsCategory) {
			this.mEmoticonsCategory = emoticonsCategory;
		}

		public EmoticonsCategory getEmoticonsCategory() {
			return mEmoticonsCategory;
		}
	}
}
