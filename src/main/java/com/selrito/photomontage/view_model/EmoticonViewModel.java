/*
 * Wraps one Emoticon as an observable, serializable binding source; setEmoticon notifies bindings
 * on the emoticon property, while the constructor sets it without notice.
 */
package com.selrito.photomontage.view_model;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.entity.Emoticon;

import java.io.Serializable;

public class EmoticonViewModel extends BaseObservable implements Serializable {

    private Emoticon mEmoticon;

    public EmoticonViewModel(Emoticon emoticon) {
        mEmoticon = emoticon;
    }

    public Emoticon getEmoticon() {
        return mEmoticon;
    }

    public void setEmoticon(Emoticon emoticon) {
        this.mEmoticon = emoticon;
        notifyPropertyChanged(BR.emoticon);
    }

}
