package f9;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Artist;
import app.model.Badge;
import app.model.Banner;
import app.model.Episode;
import app.model.Genre;
import app.model.ImageInfo;
import app.model.Program;
import app.model.Progress;
import app.model.Rating;
import app.model.Section;
import app.model.Subtitle;
import app.model.Thumbnail;
import app.model.Tile;
import app.model.Video;

/**
 * The models' shared {@link Parcelable.Creator}, keyed by the number each model passes. Every
 * branch reads the fields in the order the model's writeToParcel writes them.
 */
public final class ParcelCreator implements Parcelable.Creator {
    private final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 12: {
                Banner b = new Banner();
                b.title = in.readString();
                b.link = in.readString();
                b.imageUrl = in.readString();
                b.caption = in.readString();
                return b;
            }
            case 13: {
                Program p = new Program();
                p.channel = in.readInt();
                p.name = in.readString();
                p.startTime = in.readString();
                p.endTime = in.readString();
                p.description = in.readString();
                p.rating = in.readString();
                p.genre = in.readString();
                p.runtime = in.readInt();
                p.year = in.readInt();
                p.episodeNumber = in.readInt();
                return p;
            }
            case 14: {
                Genre g = new Genre();
                g.code = in.readInt();
                g.label = in.readString();
                g.shortName = in.readString();
                g.colorHex = in.readString();
                g.sortOrder = in.readInt();
                g.count = in.readInt();
                g.maxItems = in.readInt();
                g.minItems = in.readInt();
                return g;
            }
            case 17: {
                Section s = new Section();
                s.position = in.readInt();
                s.heading = in.readString();
                s.footer = in.readString();
                s.entries = in.readArrayList(ParcelCreator.class.getClassLoader());
                return s;
            }
            case 18: {
                Badge b = new Badge();
                b.level = in.readInt();
                b.label = in.readString();
                b.color = in.readString();
                b.icon = in.readString();
                b.tooltip = in.readString();
                return b;
            }
            case 20: {
                Subtitle s = new Subtitle();
                s.index = in.readInt();
                s.text = in.readString();
                s.language = in.readString();
                s.format = in.readString();
                s.source = in.readString();
                return s;
            }
            case 22: {
                Video v = new Video();
                v.serial = in.readInt();
                v.title = in.readString();
                v.description = in.readString();
                v.url = in.readString();
                v.thumbnail = in.readString();
                v.caption = in.readString();
                v.duration = in.readInt();
                v.width = in.readInt();
                v.height = in.readInt();
                v.bitrate = in.readInt();
                v.codec = in.readString();
                v.views = in.readInt();
                return v;
            }
            case 23:
                return new Thumbnail(in);
            case 24: {
                Progress p = new Progress();
                p.position = in.readLong();
                p.duration = in.readLong();
                p.label = in.readString();
                p.state = in.readString();
                return p;
            }
            case 25: {
                Rating r = new Rating();
                r.score = in.readInt();
                r.source = in.readString();
                r.comment = in.readString();
                r.author = in.readString();
                return r;
            }
            case 26: {
                Artist a = new Artist();
                a.rank = in.readInt();
                a.name = in.readString();
                a.bio = in.readString();
                a.portrait = in.readString();
                return a;
            }
            case 27: {
                Episode e = new Episode();
                e.number = in.readInt();
                e.count = in.readInt();
                e.title = in.readString();
                e.subtitle = in.readString();
                e.url = in.readString();
                e.imageUrl = in.readString();
                e.duration = in.readString();
                e.summary = in.readString();
                e.airDate = in.readString();
                e.author = in.readString();
                e.progress = in.readInt();
                e.position = in.readInt();
                e.rank = in.readInt();
                e.flags = in.readInt();
                e.state = in.readInt();
                e.note = in.readString();
                return e;
            }
            case 28: {
                ImageInfo i = new ImageInfo();
                i.width = in.readInt();
                i.height = in.readInt();
                i.path = in.readString();
                return i;
            }
            case 29: {
                Tile t = new Tile();
                t.kind = in.readInt();
                t.title = in.readString();
                t.subtitle = in.readString();
                t.image = in.readString();
                t.link = in.readString();
                t.span = in.readInt();
                return t;
            }
            default:
                throw new IllegalArgumentException("no model for kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 12: return new Banner[size];
            case 13: return new Program[size];
            case 14: return new Genre[size];
            case 17: return new Section[size];
            case 18: return new Badge[size];
            case 20: return new Subtitle[size];
            case 22: return new Video[size];
            case 23: return new Thumbnail[size];
            case 24: return new Progress[size];
            case 25: return new Rating[size];
            case 26: return new Artist[size];
            case 27: return new Episode[size];
            case 28: return new ImageInfo[size];
            case 29: return new Tile[size];
            default: throw new IllegalArgumentException("no model for kind " + kind);
        }
    }
}
