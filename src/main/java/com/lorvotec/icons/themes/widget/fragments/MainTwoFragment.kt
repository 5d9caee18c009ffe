/*
 * Plays a bundled raw video as a background inside a VideoView. initView finds the view during
 * onCreateView, and initVideo sets the source and listeners. Playback then follows the fragment
 * lifecycle: it pauses in onPause, starts in onResume and is released in onDestroy.
 */
package com.lorvotec.icons.themes.widget.fragments

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.lorvotec.icons.themes.widget.R

class MainTwoFragment : Fragment() {

    private var isPrepared = false

    /**
     * Assigned in initView during onCreateView. The lifecycle methods below rely on that having
     * happened.
     */
    lateinit var mVideoView: VideoView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.banner_main_two, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View?) {
        view?.run {
            mVideoView = findViewById(R.id.video)
            initVideo()
        }
    }

    private fun initVideo() {
        mVideoView.setVideoURI(Uri.parse("android.resource://${requireContext().packageName}/${R.raw.main_bg}"))
        mVideoView.setOnPreparedListener { mp ->
            isPrepared = true
            mp.isLooping = true
        }

        mVideoView.setOnCompletionListener {
            // Starting again on completion keeps the clip repeating.
            mVideoView.start()
        }

        //防止刚开始播放黑屏
        mVideoView.setOnPreparedListener { mp ->
            mp.setOnInfoListener(MediaPlayer.OnInfoListener { _, what, _ ->
                when (what) {
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        // Once the first video frame is drawn, the background is cleared so the
                        // video shows through. Until then the view's own background is visible.
                        mVideoView.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                // Returning true marks every info event as handled.
                true
            })
        }

        // Returning false leaves the error unhandled here, so VideoView falls back to its own
        // error handling.
        mVideoView.setOnErrorListener { _, _, _ ->
            false
        }
    }

    override fun onPause() {
        super.onPause()
        mVideoView.pause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView.stopPlayback()
    }
}
