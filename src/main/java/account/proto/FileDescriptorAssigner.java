/*
 * Descriptor-assignment callback that returns null, so it supplies no extension registry when a
 * file descriptor is built.
 */
package account.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class FileDescriptorAssigner implements
		Descriptors.FileDescriptor.InternalDescriptorAssigner {
	public ExtensionRegistry assignDescriptors(
			Descriptors.FileDescriptor root) {
		return null;
	}
}
