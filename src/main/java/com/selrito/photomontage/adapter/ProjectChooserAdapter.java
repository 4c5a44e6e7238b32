/*
 * Shows a list of photomontage projects in a RecyclerView and wraps each project in a view model
 * that carries a clone flag. When a row is bound, any preview-load or clone task still attached to
 * the recycled holder is cancelled first. A preview load then starts on the thread pool if the
 * project has no preview yet, and a clone task starts if the view model is flagged for cloning.
 * Each holder owns one image, delete and clone click listener, and every bind repoints them at the
 * row's view model. The listeners ignore clicks while the view model reports cloning, and report
 * to the OnItemClickListener given at construction.
 */
package com.selrito.photomontage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.R;
import com.selrito.photomontage.databinding.AdapterProjectsBinding;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.task.CloneTask;
import com.selrito.photomontage.task.ProjectLoaderWorkerTask;
import com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel;

import java.util.ArrayList;
import java.util.List;

public class ProjectChooserAdapter extends RecyclerView.Adapter<ProjectChooserAdapter.ViewHolder> {
    private Context mContext;
    private List<ProjectChooserAdapterViewModel> mProjects;
    private final OnItemClickListener mListener;

    public ProjectChooserAdapter(Context context, OnItemClickListener listener,  List<PhotomontageProject> projects) {
        this.mContext = context;
        // Projects passed in are wrapped with the clone flag off; only addProject can add a row
        // that starts a clone task when bound.
        this.mProjects = new ArrayList<>(projects.size());
        for (PhotomontageProject project : projects) {
            this.mProjects.add(new ProjectChooserAdapterViewModel(project, false));
        }
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        AdapterProjectsBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(mContext),
                        R.layout.adapter_projects, parent, false);
        // Each holder gets its own listener instances, so setting their viewModel field in
        // onBindViewHolder affects only that row.
        return new ViewHolder(binding, new OnDeleteClickListener(), new OnImageViewClickListener(), new OnCloneClickListener());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (mProjects.isEmpty()) {
            return;
        }
        // A recycled holder may still carry a task from its previous row; cancel(false) does not
        // interrupt a running doInBackground, but it keeps onPostExecute from running, and
        // clearing the field lets the next bind see the holder as idle.
        if (holder.mProjectLoaderWorkerTask != null) {
            holder.mProjectLoaderWorkerTask.cancel(false);
            holder.mProjectLoaderWorkerTask = null;
        }
        if (holder.mCloneTask != null) {
            holder.mCloneTask.cancel(false);
            holder.mCloneTask = null;
        }
        ProjectChooserAdapterViewModel viewModel = mProjects.get(position);
        holder.bind(viewModel);
        // The preview bitmap is built lazily from the project's serialized preview, so rows whose
        // preview is already set do no background work.
        if (viewModel.getPhotomontageProject().getPreview() == null) {
            holder.mProjectLoaderWorkerTask = new ProjectLoaderWorkerTask(viewModel);
            holder.mProjectLoaderWorkerTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, mProjects.get(position).getPhotomontageProject().getPreviewSerialization());
        }

        // The clone task is tied to the holder, so it is cancelled like the preview task if the
        // holder is rebound before it finishes.
        if (viewModel.isToClone()) {
            holder.mCloneTask = new CloneTask(mContext, viewModel);
            holder.mCloneTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, viewModel.getPhotomontageProject());
        }
        holder.mOnImageViewClickListener.viewModel = viewModel;
        holder.mOnDeleteClickListener.viewModel = viewModel;
        holder.mOnCloneClickListener.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        return mProjects == null ? 0 : mProjects.size();
    }

    /**
     * Positions past the end are clamped to the end, so with 3 rows a request for position 7
     * inserts at 3; the returned value is the index actually used.
     */
    public int addProject(int position, PhotomontageProject project, boolean isToClone) {
        if (getItemCount() < position) {
            position = getItemCount();
        }
        ProjectChooserAdapterViewModel viewModel = new ProjectChooserAdapterViewModel(project, isToClone);
        mProjects.add(position, viewModel);
        notifyItemInserted(position);
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AdapterProjectsBinding mBinding;
        private OnDeleteClickListener mOnDeleteClickListener;
        private OnImageViewClickListener mOnImageViewClickListener;
        private OnCloneClickListener mOnCloneClickListener;
        /**
         * Kept on the holder so the next onBindViewHolder can cancel work started for a previous
         * row.
         */
        private AsyncTask<String, Void, Bitmap> mProjectLoaderWorkerTask;
        private AsyncTask<PhotomontageProject, Void, PhotomontageProject> mCloneTask;

        public ViewHolder(AdapterProjectsBinding binding, OnDeleteClickListener onDeleteClickListener,  OnImageViewClickListener onImageViewClickListener, OnCloneClickListener onCloneClickListener) {
            super(binding.getRoot());
            mBinding = binding;
            mOnDeleteClickListener = onDeleteClickListener;
            mOnImageViewClickListener = onImageViewClickListener;
            mOnCloneClickListener = onCloneClickListener;
        }

        public void bind(ProjectChooserAdapterViewModel viewModel) {
            mBinding.setViewModel(viewModel);
            // executePendingBindings applies the new view model immediately rather than on the
            // next frame, so a recycled row never briefly shows the old project.
            mBinding.executePendingBindings();
            mBinding.btnDeleteProject.setOnClickListener(mOnDeleteClickListener);
            mBinding.ivProject.setOnClickListener(mOnImageViewClickListener);
            mBinding.btnCloneProject.setOnClickListener(mOnCloneClickListener);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(PhotomontageProject project);
        void onItemDeleteClick(PhotomontageProject project, int deletionIndex);
        void onItemCloneClick(PhotomontageProject project, int position);
    }

    public class OnImageViewClickListener implements View.OnClickListener {
        private ProjectChooserAdapterViewModel viewModel;

        private OnImageViewClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (viewModel.isCloning()) {
                return;
            }
            mListener.onItemClick(viewModel.getPhotomontageProject());
        }
    }

    public class OnDeleteClickListener implements View.OnClickListener {
        private ProjectChooserAdapterViewModel viewModel;

        private OnDeleteClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (viewModel.isCloning()) {
                return;
            }
            // The index is taken before removal and is passed to the listener and to
            // notifyItemRemoved; -1 means the view model is no longer in the list, so the click
            // does nothing.
            int deletionIndex = mProjects.indexOf(viewModel);
            if (deletionIndex != -1) {
                mProjects.remove(viewModel);
                mListener.onItemDeleteClick(viewModel.getPhotomontageProject(), deletionIndex);
                notifyItemRemoved(deletionIndex);
            }
        }
    }

    public class OnCloneClickListener implements View.OnClickListener {
        private ProjectChooserAdapterViewModel viewModel;

        @Override
        public void onClick(View v) {
            if (viewModel.isCloning()) {
                return;
            }
            // This listener does not change the list; it only reports the project and its current
            // index to the OnItemClickListener.
            int index = mProjects.indexOf(viewModel);
            if (index != -1) {
                mListener.onItemCloneClick(viewModel.getPhotomontageProject(), index);
            }
        }
    }
}
