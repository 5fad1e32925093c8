parcelable android.view.Surface;
interface com.fendelin.autoid.internal.scanservice.IPrivateScanServiceCallback;
