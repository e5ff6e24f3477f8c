/*
 * Three plain filter values with no fields or behaviour of their own.
 */
package be.lorvonix.yelo4.detailpage.recordings;

public enum DetailRecordingsFilterOption {

    AllOnTV,

    Recorded,

    Planned

}
