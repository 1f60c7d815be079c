package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.evtelio.R
import com.zendevia.valsara.FwValsaRaView
import com.zendevia.valsara.databinding.FwValsaRaValsaraViewBinding.Companion.required

/** Binding of valsa_ra (ValsaRaFragment): the player container with the story block view, and the loading overlay. */
class ValsaRaBinding private constructor(
    private val rootView: FrameLayout,
    val playerContainer: FrameLayout,
    val valsaRaView: FwValsaRaView,
    val ivsLoadingBinding: IvsLoadingBinding,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.valsa_ra, null, false))

        @JvmStatic
        fun bind(root: View) = ValsaRaBinding(
            root as FrameLayout, required(root, R.id.playerContainer), required(root, R.id.valsaRaView),
            IvsLoadingBinding(required<FrameLayout>(root, R.id.ivsLoadingBinding).let { required(it, R.id.ivsLoadingView) }),
        )
    }
}

/** Binding of ivs_loading: the black overlay shown over the player while it is out of the viewport. */
class IvsLoadingBinding(val ivsLoadingView: FrameLayout)
