package androidx.databinding;

/**
 * Looked up by name by DataBindingUtil; merges the app's mapper with its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.tellavex.romantic.ringtone.DataBinderMapperImpl());
  }
}
