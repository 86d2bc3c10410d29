package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: the data-binding compiler writes this class for an app; no
 * such compiler runs here, so it is written by hand. It merges the app's mapper (which brings in
 * the binding adapters' one).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new wizz.taxi.wizzcustomer.DataBinderMapperImpl());
    }
}
