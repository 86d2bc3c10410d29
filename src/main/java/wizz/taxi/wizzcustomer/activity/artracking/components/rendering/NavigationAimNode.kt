/*
 * Builds a navigation marker as a node tree: a strip of arrow pointers running 0.9 units ahead,
 * its shadow, and an aim made of triangles plus inner and outer circles at the strip's far end,
 * all drawn with renderables from a RendererContainer. renderNavigation hangs that tree under this
 * node, and updateRotateAnimation turns the whole node by animating its world rotation through the
 * given quaternions. Only one animator is held: each update cancels the previous one before
 * starting the next.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components.rendering

import android.animation.ObjectAnimator
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.QuaternionEvaluator
import com.google.ar.sceneform.math.Vector3
import kotlin.math.max
import wizz.taxi.wizzcustomer.activity.artracking.entity.RendererContainer
import wizz.taxi.wizzcustomer.activity.artracking.util.MathUtil

class NavigationAimNode : Node() {

    /**
     * The running rotation animator, or null when none has started or the last one was cancelled.
     */
    private var rotateAnimation: ObjectAnimator? = null

    fun renderNavigation(rendererContainer: RendererContainer) {
        val arrowPointersNode = createArrowPointersNode(rendererContainer)
        arrowPointersNode.parent = this
        addChild(arrowPointersNode)
    }

    private fun createArrowPointersNode(rendererContainer: RendererContainer): Node {
        // max(0.46, 0.48) gives 0.48, the side of the square the aim pieces are laid out in.
        val objectHeight = max(AIM_TRIANGLES_SIZE, AIM_OUTSIDE_CIRCLE_SIZE)
        val arrowPointersNode = Node()
        // Both ends sit half a strip width (-0.05) off in x, and the end lies 0.9 further along
        // -z.
        val arrowPositionBegin = Vector3(-ARROW_POINTERS_WIDTH / 2, 0.0f, 0.0f)
        val arrowPositionEnd = Vector3(-ARROW_POINTERS_WIDTH / 2, 0.0f, -ARROW_POINTERS_LENGTH)

        val arrowPositionBeginNode = Node()
        arrowPositionBeginNode.parent = arrowPointersNode
        arrowPositionBeginNode.localPosition = arrowPositionBegin
        val arrowPositionEndNode = Node()
        arrowPositionEndNode.parent = arrowPointersNode
        arrowPositionEndNode.localPosition = arrowPositionEnd

        // Compute a quaternion rotation that looks along the direction from the begin to the end position.
        val rightVector = Vector3.subtract(arrowPositionEndNode.localPosition, arrowPositionBeginNode.localPosition).normalized()
        // The direction here is (0, 0, -0.9) normalised to (0, 0, -1); the arrow, its shadow and
        // the aim all share this rotation.
        val rotationQuaternionZ = Quaternion.lookRotation(rightVector, Vector3.up())

        val arrowHolderNode = Node()
        arrowHolderNode.parent = arrowPositionEndNode
        arrowHolderNode.renderable = rendererContainer.pointersRenderable
        arrowHolderNode.localRotation = rotationQuaternionZ

        val arrowShadowNode = Node()
        arrowShadowNode.parent = arrowPositionEndNode
        arrowShadowNode.renderable = rendererContainer.pointersShadowRenderable
        arrowShadowNode.localRotation = rotationQuaternionZ
        // Puts the shadow 0.006 below and 0.005 along -z from the arrow, so the two do not share a
        // plane.
        arrowShadowNode.localPosition = Vector3(0.0f, ARROW_POINTERS_SHADOW_OFFSET_Y, ARROW_POINTERS_SHADOW_OFFSET_X)

        val aimNode = createAimNode(rendererContainer)
        aimNode.parent = arrowPositionEndNode
        // With a 0.48 side this is (-0.19, -0.065, 0): half of 0.48 minus the 0.1 strip width in
        // x, lowered by AIM_Y_OFFSET_ABOVE_ARROWS.
        aimNode.localPosition = Vector3(-(objectHeight - ARROW_POINTERS_WIDTH) / 2, -AIM_Y_OFFSET_ABOVE_ARROWS, AIM_DEPTH)
        aimNode.localRotation = Quaternion.multiply(
            rotationQuaternionZ,
            MathUtil.rotationQuaternion(0, Math.toRadians(270.0).toFloat())
        )
        return arrowPointersNode
    }

    private fun createAimNode(rendererContainer: RendererContainer): Node {
        val objectHeight = max(AIM_TRIANGLES_SIZE, AIM_OUTSIDE_CIRCLE_SIZE)
        val aimCenterOffset = objectHeight / 2
        // The flat shapes from NavigationRenderer span 0 to their size in x and z, so with
        // aimCenterOffset 0.24 and an offset of (0.48 - 0.34) / 2 = 0.07 the inside circle spans
        // 0.07 to 0.41 and is centred on 0.24.
        val insideCircleNodeOffset = (objectHeight - AIM_INSIDE_CIRCLE_SIZE) / 2
        val aimNode = Node()

        val aimTrianglePositionNode = AimTrianglesNode()
        aimTrianglePositionNode.parent = aimNode
        aimTrianglePositionNode.localPosition = Vector3(
            aimCenterOffset,
            0.0f,
            aimCenterOffset
        )

        val aimTrianglesNode = Node()
        aimTrianglesNode.parent = aimTrianglePositionNode
        aimTrianglesNode.renderable = rendererContainer.aimTrianglesRenderable
        // The triangles shape spans 0 to 0.46, so -0.23 in x centres it on its parent's 0.24; z is
        // further shifted by -0.235.
        aimTrianglesNode.localPosition = Vector3(
            -AIM_TRIANGLES_SIZE / 2,
            -AIM_TRIANGLES_Z_OFFSET,
            -0.235f
        )

        val outerCirclePositionNode = AimOuterCircleNode()
        outerCirclePositionNode.parent = aimNode
        outerCirclePositionNode.localPosition = aimTrianglePositionNode.localPosition

        val outerCircleNode = Node()
        outerCircleNode.parent = outerCirclePositionNode
        outerCircleNode.renderable = rendererContainer.outerCircleRenderable
        // -0.24 on x and z cancels the parent's 0.24, so the 0.48 outer circle spans 0 to 0.48 in
        // aimNode space.
        outerCircleNode.localPosition = Vector3(
            -AIM_OUTSIDE_CIRCLE_SIZE / 2,
            0.0f,
            -AIM_OUTSIDE_CIRCLE_SIZE / 2
        )

        val insideCircleNode = Node()
        insideCircleNode.parent = aimNode
        insideCircleNode.renderable = rendererContainer.insideCircleRenderable
        insideCircleNode.localPosition = Vector3(
            insideCircleNodeOffset,
            0.0f,
            insideCircleNodeOffset
        )
        return aimNode
    }

    fun updateRotateAnimation(rotateDuration: Long, vararg rotations: Quaternion) {
        stopAnimation()
        startAnimation(rotateDuration, *rotations)
    }

    private fun startAnimation(rotateDuration: Long, vararg rotations: Quaternion) {
        val rotationAnimation = createAnimator(*rotations)
        rotationAnimation.apply {
            // createAnimator leaves the target unset, so it is bound to this node here before
            // start.
            target = this@NavigationAimNode
            duration = rotateDuration
        }
        rotationAnimation.start()
        rotateAnimation = rotationAnimation
    }

    private fun stopAnimation() {
        rotateAnimation?.let {
            it.cancel()
            rotateAnimation = null
        }
    }

    private fun createAnimator(vararg rotationQuaternion: Quaternion): ObjectAnimator {
        val objectAnimator = ObjectAnimator()
        // The values are keyframes in order; with a single value, ObjectAnimator takes the start
        // from the node's current worldRotation.
        objectAnimator.setObjectValues(*rotationQuaternion)

        // The animated property is this node's world rotation
        objectAnimator.setPropertyName("worldRotation")

        // Interpolates between the Quaternion values
        objectAnimator.setEvaluator(QuaternionEvaluator())

        // Starting this animator cancels any running animator on the same target and property
        objectAnimator.setAutoCancel(true)
        return objectAnimator
    }
}
