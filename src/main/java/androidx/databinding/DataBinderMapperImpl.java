package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up (normally generated into the app): the app's own layouts
 * and those of the base adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lordato.DataBinderMapperImpl());
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
  }
}
