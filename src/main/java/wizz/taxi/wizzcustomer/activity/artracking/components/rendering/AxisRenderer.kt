/*
 * Builds debug scene content: coloured axis bars and a small red sphere, each under a fresh root
 * Node. Each public method returns its root at once, and the child nodes are attached later inside
 * a material future's callback, so a caller sees an empty root until the material is ready. Every
 * axis bar comes from createAxisNode, which places one thin cube under the root and turns it with
 * a look rotation.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components.rendering

import android.content.Context
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.MaterialFactory
import com.google.ar.sceneform.rendering.ShapeFactory
import java.util.concurrent.CompletableFuture

object AxisRenderer {
    /**
     * Length and cross-section of each axis bar in scene units; createAxisNode uses them for the
     * cube's size and centre.
     */
    private const val axisLength = 1.0f
    private const val axisThickness = 0.01f

    fun createDebugLineNode(context: Context): Node {
        val root = Node()

        val blueMaterial = MaterialFactory.makeOpaqueWithColor(context, Color(0.0f, 0.0f, 255.0f))
        // The callback runs only once the material exists, so join() inside it returns without
        // waiting.
        blueMaterial.thenApply {

            val up = Vector3.up()
            val center = Vector3(0.0f, 0.0f, 0.0f)
            val rightVector = Vector3(0.00f, 0.00f, -1.0f)
            // center minus (0, 0, -1) gives (0, 0, 1), the direction handed to lookRotation for
            // this single bar.
            val upDirection = Vector3.subtract(center, rightVector).normalized()
            val rotationQuaternionZ = Quaternion.lookRotation(upDirection, up)

            createAxisNode(root, blueMaterial.join(), rotationQuaternionZ)
        }
        return root
    }

    fun drawDebugPoint(context: Context): Node {
        val root = Node()
        val redMaterialLocal = MaterialFactory.makeOpaqueWithColor(
            context,
            Color(255.0f, 0.0f, 0.0f)
        )
            .thenApply { redMaterial ->
                val sphereLocal = Node()
                // A sphere of radius 0.1 whose centre sits 0.05 from the root's origin on every
                // axis, hung under root once the red material is ready.
                val shapeLocal = ShapeFactory.makeSphere(
                    0.1f,
                    Vector3(0.05f, 0.05f, 0.05f),
                    redMaterial
                )
                sphereLocal.renderable = shapeLocal
                sphereLocal.parent = root
                sphereLocal
            }
        return root
    }

    fun drawCameraStartAxises(context: Context): Node {
        val xAxisColor = Color(255.0f, 0.0f, 0.0f)
        val yAxisColor = Color(0.0f, 255.0f, 0.0f)
        val zAxisColor = Color(0.0f, 0.0f, 255.0f)

        val xAxisMaterial = MaterialFactory.makeOpaqueWithColor(context, xAxisColor)
        val yAxisMaterial = MaterialFactory.makeOpaqueWithColor(context, yAxisColor)
        val zAxisMaterial = MaterialFactory.makeOpaqueWithColor(context, zAxisColor)
        val root = Node()

        // allOf waits for all three materials, so each join() below finds its value ready; if any
        // material fails, the callback does not run and no bar is added.
        CompletableFuture.allOf(xAxisMaterial, yAxisMaterial, zAxisMaterial).thenApply {
            val up = Vector3.up()
            val center = Vector3(0.0f, 0.0f, 0.0f)
            val xVector = Vector3(1.0f, 0.00f, 0.0f)
            val yVector = Vector3(0.00f, 1.0f, 0.0f)
            val zVector = Vector3(0.00f, 0.00f, -1.0f)
            // Each direction is center minus a unit vector, so X gives (-1, 0, 0), Y gives (0, -1,
            // 0) and Z gives (0, 0, 1).
            val rightVectorX = Vector3.subtract(center, xVector).normalized()
            val rightVectorY = Vector3.subtract(center, yVector).normalized()
            val rightVectorZ = Vector3.subtract(center, zVector).normalized()
            val rotationQuaternionX = Quaternion.lookRotation(rightVectorX, up)
            // The Y axis lies along up, so its rotation takes the Z vector as up instead.
            val rotationQuaternionY = Quaternion.lookRotation(rightVectorY, zVector)
            val rotationQuaternionZ = Quaternion.lookRotation(rightVectorZ, up)

            createAxisNode(root, xAxisMaterial.join(), rotationQuaternionX)
            createAxisNode(root, yAxisMaterial.join(), rotationQuaternionY)
            createAxisNode(root, zAxisMaterial.join(), rotationQuaternionZ)
        }
        return root
    }

    private fun createAxisNode(
        parentNode: Node,
        material: Material,
        rotation: Quaternion
    ): Node {
        val axisNode = Node()
        // Size (0.01, 0.01, 1.0) with centre (0.005, 0.005, 0.5) makes the cube run from the
        // node's origin to 1.0 along local z, with one corner of its cross-section on that line;
        // the rotation then turns this z extent.
        axisNode.renderable = ShapeFactory.makeCube(
            Vector3(axisThickness, axisThickness, axisLength),
            Vector3(axisThickness / 2, axisThickness / 2, axisLength / 2),
            material
        )
        axisNode.parent = parentNode
        axisNode.localRotation = rotation
        return axisNode
    }
}
