/*
 * Loads five models, turns each one's material into a flat box shape of fixed size, and stores the
 * five shapes in rendererContainer, where NavigationAimNode reads them to build its marker.
 * Loading is asynchronous, so rendererContainer stays null until every model is ready, and stays
 * null if any load fails. After that, each onUpdate call shifts an animation parameter on the
 * arrow and shadow materials by a small step. The layout constants here are shared with
 * NavigationAimNode.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components.rendering

import android.content.Context
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.ShapeFactory
import java.util.concurrent.CompletableFuture
import wizz.taxi.wizzcustomer.R
import wizz.taxi.wizzcustomer.activity.artracking.entity.RendererContainer

/**
 * Sizes and offsets in scene units, used by the shapes below and the layout in NavigationAimNode;
 * AIM_DEPTH of zero makes every aim shape flat in y.
 */
const val AIM_DEPTH = 0.0f
const val AIM_INSIDE_CIRCLE_SIZE = 0.34f
const val AIM_OUTSIDE_CIRCLE_SIZE = 0.48f
const val AIM_TRIANGLES_SIZE = 0.46f
const val AIM_TRIANGLES_Y_OFFSET = 0.005f
const val AIM_TRIANGLES_Z_OFFSET = 0.02f
const val AIM_Y_OFFSET_ABOVE_ARROWS = 0.065f
private const val ARROW_POINTERS_HEIGHT = 0.0f
const val ARROW_POINTERS_LENGTH = 0.9f
const val ARROW_POINTERS_SHADOW_OFFSET_X = -0.005f
const val ARROW_POINTERS_SHADOW_OFFSET_Y = -0.006f
const val ARROW_POINTERS_WIDTH = 0.1f
/**
 * Names of float parameters on the arrow and shadow materials: one changes on each update, the
 * other is set once to 9.
 */
private const val MATERIAL_ANIMATION_POSITION_Y_PROPERTY = "animationPosY"
private const val MATERIAL_REPEAT_PROPERTY = "repeatY"

class NavigationRenderer {
    /**
     * Accumulated offset written to the materials on each update; it starts at 0 and is never
     * reset.
     */
    private var arrowOffset: Float = 0.0f

    /**
     * Null until create has finished loading all five models; onUpdate does nothing while it is
     * null.
     */
    var rendererContainer: RendererContainer? = null

    fun create(context: Context) {
        val arrowHolderRenderableFuture =
            ModelRenderable.builder().setSource(context, R.raw.arrow_holder).build()
        val shadowRenderableFuture =
            ModelRenderable.builder().setSource(context, R.raw.arrow_shadow).build()
        val insideCircleFuture =
            ModelRenderable.builder().setSource(context, R.raw.inside_circle).build()
        val outerCircleFuture =
            ModelRenderable.builder().setSource(context, R.raw.outer_circle).build()
        val aimTrianglesFuture =
            ModelRenderable.builder().setSource(context, R.raw.aim_arrows).build()

        // allOf completes only when all five loads have, so each get() below returns without
        // blocking; a failed load means the callback never runs.
        CompletableFuture.allOf(
            arrowHolderRenderableFuture,
            shadowRenderableFuture,
            insideCircleFuture,
            outerCircleFuture,
            aimTrianglesFuture
        ).thenAccept {
            val arrowHolderRenderable = arrowHolderRenderableFuture.get()
            val shadowRenderable = shadowRenderableFuture.get()
            val insideCircle = insideCircleFuture.get()
            val outerCircle = outerCircleFuture.get()
            val aimTriangles = aimTrianglesFuture.get()

            // Set on the loaded models' materials, which are then passed to the arrow and shadow
            // cubes below.
            arrowHolderRenderable.material.setFloat(MATERIAL_REPEAT_PROPERTY, 9.0f)
            shadowRenderable.material.setFloat(MATERIAL_REPEAT_PROPERTY, 9.0f)

            // The strip is 0.1 wide with its centre at x = 0.05, so it spans 0 to 0.1 in x and has
            // no height.
            val arrowHoldersShape =
                ShapeFactory.makeCube(
                    Vector3(ARROW_POINTERS_WIDTH, ARROW_POINTERS_HEIGHT, -ARROW_POINTERS_LENGTH),
                    Vector3(
                        ARROW_POINTERS_WIDTH / 2,
                        ARROW_POINTERS_HEIGHT,
                        ARROW_POINTERS_LENGTH / 2
                    ),
                    arrowHolderRenderable.material
                )
            val arrowPlaneShadowShape =
                ShapeFactory.makeCube(
                    Vector3(ARROW_POINTERS_WIDTH, ARROW_POINTERS_HEIGHT, -ARROW_POINTERS_LENGTH),
                    Vector3(
                        ARROW_POINTERS_WIDTH / 2,
                        ARROW_POINTERS_HEIGHT,
                        ARROW_POINTERS_LENGTH / 2
                    ),
                    shadowRenderable.material
                )
            // Each aim square runs from 0 to its size in x and z, for example 0 to 0.34 for the
            // inside circle; NavigationAimNode's offsets depend on that corner placement.
            val insideCircleShape =
                ShapeFactory.makeCube(
                    Vector3(AIM_INSIDE_CIRCLE_SIZE, AIM_DEPTH, AIM_INSIDE_CIRCLE_SIZE),
                    Vector3(
                        AIM_INSIDE_CIRCLE_SIZE / 2,
                        AIM_DEPTH,
                        AIM_INSIDE_CIRCLE_SIZE / 2
                    ),
                    insideCircle.material
                )
            val outerCircleShape =
                ShapeFactory.makeCube(
                    Vector3(
                        AIM_OUTSIDE_CIRCLE_SIZE, AIM_DEPTH,
                        AIM_OUTSIDE_CIRCLE_SIZE
                    ),
                    Vector3(
                        AIM_OUTSIDE_CIRCLE_SIZE / 2,
                        AIM_DEPTH,
                        AIM_OUTSIDE_CIRCLE_SIZE / 2
                    ),
                    outerCircle.material
                )
            val aimTrianglesShape =
                ShapeFactory.makeCube(
                    Vector3(AIM_TRIANGLES_SIZE, AIM_DEPTH, AIM_TRIANGLES_SIZE),
                    Vector3(
                        AIM_TRIANGLES_SIZE / 2,
                        AIM_DEPTH,
                        AIM_TRIANGLES_SIZE / 2
                    ),
                    aimTriangles.material
                )

            rendererContainer = RendererContainer(
                arrowHoldersShape,
                arrowPlaneShadowShape,
                insideCircleShape,
                outerCircleShape,
                aimTrianglesShape
            )
        }
    }

    fun onUpdate(frameTime: FrameTime) {
        rendererContainer?.let { container ->
            val offset = getArrowOffset()
            // The same offset goes to both materials, so the arrows and their shadow shift
            // together; a null material is skipped.
            container.pointersRenderable.material?.setFloat(MATERIAL_ANIMATION_POSITION_Y_PROPERTY, offset)
            container.pointersShadowRenderable.material?.setFloat(MATERIAL_ANIMATION_POSITION_Y_PROPERTY, offset)
        }
    }

    private fun getArrowOffset(): Float {
        // Each call adds 0.001, so after 60 calls the offset is 0.06.
        val step = 0.001f
        arrowOffset += step
        return arrowOffset
    }
}
