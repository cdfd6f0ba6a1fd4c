/*
 * Runs a SafetyNet attestation once and publishes the verdict through a LiveData. The first read
 * of attestationData calls attest(), which stores the client on the application object so later
 * reads do not start another run. The success callback decodes the JWS payload, checks the nonce
 * and both integrity flags, and posts a DeviceAttestationData with the VerificationStatus code and
 * two warning strings.
 */
package co.valmera.app.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.safetynet.DeviceAttestationData

import com.google.android.gms.safetynet.SafetyNet

import org.json.JSONObject

import java.security.SecureRandom
import java.util.Base64

/**
 * Device attestation through SafetyNet: the verdict is VERIFIED when the device passes both the
 * basic integrity and the compatibility profile checks for the nonce sent, EMULATOR otherwise.
 */
object DeviceAttestationHelper {

    private val data = MutableLiveData<DeviceAttestationData>()

    /** The verdict; the attestation starts when the first screen watches for it. */
    val attestationData: LiveData<DeviceAttestationData>
        get() {
            val app = ValmeraApplication.getInstance()
            // The data check skips a finished run and the client check skips one still in flight.
            if (data.value == null && app.deviceAttestation == null) attest(app)
            return data
        }

    private fun attest(app: ValmeraApplication) {
        val nonce = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val client = SafetyNet.getClient(app)
        app.deviceAttestation = client
        client.attest(nonce, app.packageName).addOnSuccessListener { response ->
            val payload = JSONObject(String(Base64.getUrlDecoder().decode(response.jwsResult.split(".")[1])))
            val passed = payload.optString("nonce") == Base64.getEncoder().encodeToString(nonce)
                    && payload.optBoolean("basicIntegrity") && payload.optBoolean("ctsProfileMatch")
            val status = if (passed) AppConstants.VerificationStatus.VERIFIED else AppConstants.VerificationStatus.EMULATOR
            data.value = DeviceAttestationData(status.getValue(), app.getString(R.string.warning),
                app.getString(R.string.this_app_dont_work_on_emulator_rootes_device))
        }
    }
}
