package consent;

public class ConsentParams {

	private final boolean debug;
	private final AdConfig config;
	private final String tag;

	/**
	 * Fields are copied from the builder once; changing the builder afterwards leaves built params
	 * as they were.
	 */
	private ConsentParams(Builder builder) {
		debug = builder.debug;
		tag = builder.tag;
		config = builder.config;
	}

	public AdConfig getConfig() {
		return config;
	}

	public boolean getDebug() {
		return debug;
	}

	public final String getTag() {
		return tag;
	}

	/**
	 * {@code ConsentParams} builder static inner class.
	 */
	public static final class Builder {

		private boolean debug;
		private String tag;
		private AdConfig config;

		public Builder() {
		}

		/**
		 * Returns a {@link ConsentParams} built from the parameters previously set.
		 */
		public ConsentParams build() {
			// Each call makes a new instance, so one builder can produce several params.
			return new ConsentParams(this);
		}

		/**
		 * Sets the debug parameter.
		 *
		 * @param debug the {@code debug} to set
		 * @return a reference to this Builder
		 */
		public Builder setDebug(boolean debug) {
			this.debug = debug;
			return this;
		}

	}
}
